/*
 * Marks the daily session event logged as "day_1_session".
 */
package sessionday

import event.Event

class DaySessionEvent : Event {

    override val eventName = "day_1_session"

}
