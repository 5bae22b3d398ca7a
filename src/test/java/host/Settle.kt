package host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, giving the app's background threads time, until [condition] holds. */
fun settleUntil(what: String, condition: () -> Boolean) {
    repeat(100) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(100)
    }
    assertTrue(what, condition())
}

/**
 * True while one of [windows] shows a spinner (a shown, indeterminate progress bar): the app's
 * loader over the screen while it loads a pack or a lesson, or saves, an ad's or a page's loading.
 * A person waits for it to go before touching the screen; the loader also takes the touches.
 */
fun spinnerShown(windows: List<View>): Boolean {
    fun spins(view: View): Boolean = view.visibility == View.VISIBLE &&
        ((view is ProgressBar && view.isIndeterminate && view.isShown) ||
            (view is ViewGroup && (0 until view.childCount).any { spins(view.getChildAt(it)) }))
    return windows.any(::spins)
}
