/*
 * Acts on onboarding events by navigating. A page count opens the store screen in place of the
 * current one, and Reset goes back.
 */
package multichoice

import academy.model.AcademyScreenArgument
import io.reactivex.functions.Consumer
import navigation2.ExtendedScreenCommands
import navigation6.NavigationRouter
import promo.onboarding.state.OnboardingEvent

class MultiChoiceRouterConsumer(
    private val router: ExtendedScreenCommands,
    private val navigationProvider: NavigationRouter
) : Consumer<OnboardingEvent> {

    /**
     * Only PagesCounted and Reset navigate. Every other event is ignored here.
     */
    override fun accept(news: OnboardingEvent) {
        when (news) {
            is OnboardingEvent.PagesCounted -> openOnboardingPaywall(news.onboardingPagesCount)
            is OnboardingEvent.Reset -> closeScreen()
            else -> Unit
        }
    }

    private fun closeScreen() {
        router.goBack()
    }

    /**
     * Passes the counted pages with the OB launch source to the store screen. replaceScreen is
     * used instead of a plain push.
     */
    private fun openOnboardingPaywall(pagesCount: Int) {
        val arg = AcademyScreenArgument(
            source = AcademyScreenArgument.LaunchSource.OB,
            onboardingPagesCount = pagesCount
        )
        router.replaceScreen(navigationProvider.openStore(arg))
    }
}
