/*
 * Reacts to onboarding states by setting a new root screen or opening a consent dialog. Hidden
 * goes to the status screen from navigationProvider, OnboardingTypeState picks a root screen by
 * onboarding type, and PrivacyConsent opens the consent dialog. Null and any other state do
 * nothing.
 */
package app.startup

import android.content.Context
import app.academy.flow.AcademyFlowSource
import app.consent.ConsentFlow
import app.consent2.DialogParams
import app.resources.splash.R
import app.splash.OnboardingState
import com.dradario.layers.feature.splash.presentation.processors.LayersAppLegalInfo
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import gdpr.consent.ConsentMode
import gdpr.consent.LegalUrls
import gdpr.consent.PrivacyParams
import io.reactivex.functions.Consumer
import navigation2.ExtendedScreenCommands

class SplashNewsHandler(
    private val context: Context,
    private val router: ExtendedScreenCommands,
    private val navigationProvider: AcademyFlowSource,
    private val consentManager: ConsentFlow
) : Consumer<OnboardingState> {

    override fun accept(news: OnboardingState?) {
        when (news) {
            is OnboardingState.Hidden -> router.newRootScreen(navigationProvider.getStatus())
            is OnboardingState.OnboardingTypeState -> {
                // This when covers every enum constant with no else, so adding a Type constant
                // will not compile until it is mapped here. Only MULTI_PAGE passes the isAnimated
                // flag on.
                val screen = when (news.type) {
                    OnboardingTypeFeature.Type.SHORT -> {
                        navigationProvider.getPacks()
                    }

                    OnboardingTypeFeature.Type.MULTI_CHOICE -> {
                        navigationProvider.getProgress()
                    }

                    OnboardingTypeFeature.Type.MULTI_PAGE -> {
                        navigationProvider.getAnimatedFlow(news.isAnimated)
                    }
                }
                router.newRootScreen(screen)
            }

            is OnboardingState.PrivacyConsent -> {
                showConsentDialog(news.privacyParams)
            }

            else -> {
            }
        }
    }

    private fun showConsentDialog(privacyParams: PrivacyParams) {
        // The dialog uses STRICT mode, the app name from resources, and the default privacy policy
        // and terms URLs; only privacyParams differs between calls.
        val dialogParams = DialogParams(
            appName = context.getString(R.string.beat_jam_app_name),
            accessMode = ConsentMode.STRICT,
            appLegalInfo = LegalUrls(
                privacyPolicyUrl = LayersAppLegalInfo.DefaultLegalInfo.privacyPolicyUrl,
                termsOfUseUrl = LayersAppLegalInfo.DefaultLegalInfo.termsOfServiceUrl
            ),
            privacyParams = privacyParams
        )

        consentManager.showConsentDialog(dialogParams)
    }

}
