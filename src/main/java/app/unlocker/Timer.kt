package app.unlocker

import android.os.Handler
import android.os.Looper

/** Runs one action on the main thread after a number of seconds, unless cancelled first. */
internal class Timer {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun start(action: () -> Unit, seconds: Float) {
        cancel()
        pending = Runnable { pending = null; action() }.also { handler.postDelayed(it, (seconds * 1000).toLong()) }
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
