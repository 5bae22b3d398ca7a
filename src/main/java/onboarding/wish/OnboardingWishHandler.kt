/*
 * Only Page wishes produce an event; any other screen, or null, is dropped.
 */
package onboarding.wish

import eventhandler.CommonEventHandler as CommonEventsHandler
import events.page.PageEvent
import io.reactivex.functions.Consumer
import app.onboarding.OnboardingScreen

/**
 * Forwards onboarding page wishes as page events.
 */
class OnboardingWishHandler(
    private val commonEventsHandler: CommonEventsHandler
) : Consumer<OnboardingScreen> {

    override fun accept(obWish: OnboardingScreen?) {
        when (obWish) {
            is OnboardingScreen.Page -> logPage(obWish.screenIndex + 1)
            else -> {
            }
        }
    }

    /**
     * Receives a one-based page number, so screenIndex 0 is logged as PageEvent(1).
     */
    private fun logPage(pageIndex: Int) {
        commonEventsHandler.handle(PageEvent(pageIndex))
    }
}
