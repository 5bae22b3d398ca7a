/*
 * Describes the onboarding pages as singleton values, each binding a background drawable and the
 * title, subtitle and button string resource ids. Because the class is sealed, a when over
 * OnboardingPage covers exactly these three pages. Their display order is not fixed here.
 */
package app.onboarding2

import resources.DrawableIds
import app.resources.StringResources as StringIds

/**
 * Every value is an Int resource id that must be resolved through Android resources before
 * display.
 */
sealed class OnboardingPage(
    val bgRes: Int,
    val titleRes: Int,
    val subtitleRes: Int,
    val buttonRes: Int,
) {
    object OnboardingPage1 : OnboardingPage(
        bgRes = DrawableIds.bg_onboarding_1,
        titleRes = StringIds.onboarding_title_1,
        subtitleRes = StringIds.onboarding_subtitle_1,
        buttonRes = StringIds.onboarding_btn_1
    )

    object OnboardingPage2 : OnboardingPage(
        bgRes = DrawableIds.bg_onboarding_2,
        titleRes = StringIds.onboarding_title_2,
        subtitleRes = StringIds.onboarding_subtitle_2,
        buttonRes = StringIds.onboarding_btn_2
    )

    object OnboardingPage3 : OnboardingPage(
        bgRes = DrawableIds.bg_onboarding_3,
        titleRes = StringIds.onboarding_title_3,
        subtitleRes = StringIds.onboarding_subtitle_3,
        buttonRes = StringIds.onboarding_btn_3
    )
}
