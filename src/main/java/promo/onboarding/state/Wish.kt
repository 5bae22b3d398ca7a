/*
 * A wish is either the internal Empty marker or a Request wrapping one ScreenEvent.
 */
package promo.onboarding.state

sealed class Wish {

    internal object Empty : Wish()

    class Request(val wish: ScreenEvent) : Wish()
}
