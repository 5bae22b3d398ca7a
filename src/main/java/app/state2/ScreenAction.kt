/*
 * A sealed set of screen actions; only WishAction carries data, wrapping a Wish.
 */
package app.state2

sealed class ScreenAction {

    class WishAction(val wish: Wish) : ScreenAction()

    object Dismiss : ScreenAction()
    object Retry : ScreenAction()
    object Finish : ScreenAction()
    object Skip : ScreenAction()
    object Next : ScreenAction()
    object Open : ScreenAction()
}
