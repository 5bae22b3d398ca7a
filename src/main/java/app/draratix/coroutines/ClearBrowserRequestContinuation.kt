/*
 * Publishes the fixed "clearBrowserRequest" event name on the given controller and does nothing
 * else.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal suspend fun clearBrowserRequestContinuation(context: DraraTixBaseViewController) {
    context.publish("clearBrowserRequest")
}
