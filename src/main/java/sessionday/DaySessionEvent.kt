package sessionday

import y7.Event

class DaySessionEvent : Event {

    /**
     * DaySessionHandler logs this name at most once per day.
     */
    override val name = "day_1_session"

}
