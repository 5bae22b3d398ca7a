package tracking

import event.Event

/**
 * Takes the app's analytics events (RootComponent's tracker provider).
 */
interface AnalyticsTracker {
    fun track(event: Event)
}
