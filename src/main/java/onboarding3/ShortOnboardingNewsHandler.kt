/*
 * Turns onboarding news into navigation. Cancelled makes the store screen the new root, opened
 * from onboarding with animation at level 1; Completed goes back one screen.
 */
package onboarding3

import academy.model.AcademyScreenArgument
import app.onboarding.state.OnBoardingResult
import navigation2.ExtendedScreenCommands
import navigation6.NavigationRouter
import io.reactivex.functions.Consumer

class ShortOnboardingNewsHandler(
    private val router: ExtendedScreenCommands,
    private val navigationProvider: NavigationRouter
) : Consumer<OnBoardingResult> {

    override fun accept(news: OnBoardingResult) {
        when (news) {
            is OnBoardingResult.Cancelled -> {
                val argument = AcademyScreenArgument(
                    source = AcademyScreenArgument.LaunchSource.OB,
                    isAnimated = true,
                    levelNumber = 1
                )
                router.newRootScreen(navigationProvider.openStore(argument))
            }
            is OnBoardingResult.Completed -> router.goBack()
        }
    }

    companion object
}
