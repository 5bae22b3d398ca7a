/*
 * Passes an activity result's request code, result code and nullable intent unchanged to
 * handleActivityResult, adding the application context.
 */
package app.draratix.coroutines

import android.content.Intent
import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal suspend fun activityResultContinuation(context: DraraTixBaseViewController, requestCode: Int, resultCode: Int, data: Intent?) {
    context.w.handleActivityResult(context.b.applicationContext, requestCode, resultCode, data, context)
}
