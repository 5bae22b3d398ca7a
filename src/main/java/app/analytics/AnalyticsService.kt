/*
 * Turns Analytics logging calls into GameEvent objects and hands them to one registered
 * GameEventListener. Every logEvent overload funnels into sendEvent.
 */
package app.analytics

import gameevents.GameEvent
import gameevents.GameEventListener
import analytics.Analytics

class AnalyticsService : Analytics {

    /**
     * Holds at most one listener. Until setListener runs, events are still built but then dropped.
     */
    private var listener: GameEventListener? = null

    fun setListener(listener: GameEventListener) {
        this.listener = listener
    }

    /**
     * The timed flag is ignored, so timed and untimed calls produce the same event.
     */
    override fun logEvent(event: String, timed: Boolean) = sendEvent(event)

    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) = sendEvent(event, params)

    override fun logEvent(event: String, params: Map<String, String>) = sendEvent(event, params)

    override fun logEvent(event: String) = sendEvent(event)

    /**
     * Overloads without params leave params null, and that null is what GameEvent.create receives.
     */
    fun sendEvent(event: String, params: Map<String, String>? = null) {
        val gameEvent = GameEvent.create(event, params)
        listener?.handleEvent(gameEvent)
    }

    /**
     * Consent and enable switches have no effect here, so events keep flowing regardless of either
     * setting.
     */
    override fun setConsentGranted(consentGranted: Boolean) = Unit
    override fun setEnabled(enabled: Boolean) = Unit
}
