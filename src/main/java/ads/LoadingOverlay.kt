/*
 * Shows a full-screen spinner over the activity's content view, and shows connection or
 * ad-unavailable messages through a dialog controller. The activity is held weakly. Every UI
 * change goes through runOnActivity, which skips the work once the activity is gone or finishing
 * and otherwise runs it on the UI thread. The spinner view is inflated once and reused:
 * showSpinner attaches it to android.R.id.content when it has no parent, and hideSpinner detaches
 * it. When blocking is true, the window ignores touches while the spinner is up.
 */
package ads

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import overlay.AdOverlay
import ui.connection.NoConnectionDialogController

class LoadingOverlay(
    activity: FragmentActivity,
    private val blocking: Boolean
) : AdOverlay {

    /**
     * Weak, so the overlay does not keep a destroyed activity alive.
     */
    private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)
    /**
     * Inflated on the first showSpinner call and kept for reuse; it is null until then.
     */
    private var container: ViewGroup? = null

    private val dialogManager: NoConnectionDialogController = NoConnectionDialogController()

    override fun showConnectionCheck() {
        showMessage(R.string.check_connection)
    }

    override fun hideSpinner() {
        runOnActivity { activity ->

            if (container != null) {
                findContainer()?.apply {
                    // Defer the change while a layout pass is pending
                    if (isLayoutRequested) {
                        // Re-posting to the UI thread runs the removal after the current message,
                        // by which time the pending layout may have finished.
                        runOnActivity { findContainer()?.removeView(container) }
                    } else findContainer()?.removeView(container)
                }
            }
            if (blocking) {
                // Restores the touch input that showSpinner blocked.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }

    override fun showSpinner() {
        runOnActivity { activity ->
            if (blocking) {
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            if (container == null) {
                // Inflated with a null root, so the match-parent layout params are set by hand
                // below.
                container = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_spinner, null, false) as ViewGroup
                container!!.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            // The parent check stops repeated showSpinner calls from adding the same view twice,
            // which addView would reject with an exception.
            if (container!!.parent == null) {
                findContainer()?.apply {
                    // Defer the change while a layout pass is pending
                    if (isLayoutRequested) {
                        runOnActivity { findContainer()?.addView(container) }
                    } else findContainer()?.addView(container)
                }
            }
        }
    }

    override fun showAdUnavailable() {
        showMessage(R.string.ad_is_not_available)
    }

    private fun findContainer(): ViewGroup? {
        return activityRef.get()?.findViewById(android.R.id.content)
    }

    private fun runOnActivity(task: (FragmentActivity) -> Unit) {
        val activity = activityRef.get()
        // The activity is checked here before posting, and checked again inside the runnable
        // because it may be collected in between. isFinishing is only checked here.
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread(Runnable {
                activityRef.get()?.let {
                    task(it)
                }
            })
        }
    }

    private fun showMessage(@StringRes messageRes: Int) {
        runOnActivity { activity ->
            dialogManager.show(
                activity.lifecycle,
                activity.supportFragmentManager,
                messageRes,
            )
        }
    }
}
