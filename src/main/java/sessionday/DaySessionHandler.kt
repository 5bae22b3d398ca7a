/*
 * Logs the day session event at most once per UTC calendar day and stores the last handled time in
 * private SharedPreferences.
 */
package sessionday

import android.content.Context
import android.content.SharedPreferences
import handler.EventHandler as BaseEventHandler
import logger.EventLogger
import event.Event
import java.util.concurrent.TimeUnit

internal class DaySessionHandler(
    context: Context,
    private val logger: EventLogger
) : BaseEventHandler<DaySessionEvent>() {

    private val prefs: SharedPreferences = context.getSharedPreferences("sessionDay", Context.MODE_PRIVATE)

    override val filter: (Event) -> Boolean = { e -> e is DaySessionEvent && !isHandledToday }

    override fun handle(event: DaySessionEvent) {
        logger.log(event.eventName)

        lastHandleTime = System.currentTimeMillis()
    }

    val isHandledToday: Boolean
        get() {
            val lastHandleTime = lastHandleTime

            val day = TimeUnit.DAYS.toMillis(1)

            // Compares epoch day numbers. With no stored time the value is 0, which is day 0, so
            // the first event always passes. Two times on the same UTC day, such as 23:00 and
            // 00:30 the next day, fall on different day numbers.
            return (lastHandleTime / day) == (System.currentTimeMillis() / day)
        }

    var lastHandleTime: Long
        get() = prefs.getLong("sessionDayEventHandleTime", 0)
        set(time) {
            // apply() writes the value asynchronously. The in-memory value is updated at once, so
            // the filter sees it straight away.
            prefs.edit().putLong("sessionDayEventHandleTime", time).apply()
        }
}
