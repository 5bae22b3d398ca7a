/*
 * When invoked, dispatches a containerVisibleChange event whose data map marks the container as
 * not visible.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController

class OnStopHandler(private val controller: DraraTixBaseViewController) {
    suspend operator fun invoke() {
        controller.s.dispatch("containerVisibleChange", mapOf("visible" to false))
    }
}
