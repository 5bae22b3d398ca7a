// Part of the DraraTix SDK's stand-in: the SDK's calendar-event helper, as the first commit's
// overlay/OverlayController calls it. Declaration only.
package calendar

import android.content.Context
import com.draratix.android.sdk.internal.notInStandIn

class CalendarEventController {
    fun createEvent(data: String, context: Context): Boolean = notInStandIn()
}
