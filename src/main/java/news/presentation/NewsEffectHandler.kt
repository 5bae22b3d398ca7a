/*
 * Turns onboarding transitions into navigation. An animated transition opens the academy store
 * screen over the current one, with an onboarding launch source and the transition's animation
 * flag. An instant transition goes back.
 */
package news.presentation

import academy.model.AcademyScreenArgument
import app.onboarding.Transition
import navigation2.ExtendedScreenCommands
import navigation6.NavigationRouter
import io.reactivex.functions.Consumer
class NewsEffectHandler(private val router: ExtendedScreenCommands,
                                 private val navigationProvider: NavigationRouter
) : Consumer<Transition> {

    override fun accept(news: Transition) {
        when (news) {
            is Transition.Animated -> {
                // The page count is fixed at 3 here and is not taken from the transition.
                val navArguments = AcademyScreenArgument(
                    source = AcademyScreenArgument.LaunchSource.OB,
                    isAnimated = news.isAnimated,
                    onboardingPagesCount = 3
                )
                router.openOver(navigationProvider.openStore(navArguments))
            }

            is Transition.Instant -> router.goBack()
        }
    }
}
