package events.page

import event.Event

/**
 * An onboarding page being shown; [page] is one-based.
 */
data class PageEvent(val page: Int) : Event {
    override val eventName get() = "onboarding_page_$page"
}
