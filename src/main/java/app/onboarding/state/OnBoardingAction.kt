/*
 * Actions onboarding handles: dismiss it, or forward a user wish.
 */
package app.onboarding.state

sealed class OnBoardingAction {

    object Dismiss : OnBoardingAction()

    class WishAction(val wish: OnBoardingWish) : OnBoardingAction()
}
