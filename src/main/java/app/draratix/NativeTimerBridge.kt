/*
 * Lets script run a code string after a delay. Each pending coroutine is tracked by id in a map,
 * so a timer can be replaced or cancelled, and starting an id that already exists cancels the
 * earlier job first.
 */
package app.draratix

import com.draratix.android.sdk.annotation.RetainMethodSignature
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bridge that lets JavaScript start and stop native timers.
 */
class NativeTimerBridge(
        private val jsEngine: JsEngine,
        private val coroutineScope: CoroutineScope
): NativeTimerHost {

    /**
     * Holds at most one job per id; an entry goes away when its own job finishes or when stopTimer
     * is called.
     */
    private val timers = hashMapOf<String, Job>()

    init {
        jsEngine.addJavascriptInterface(this, "HYPRNativeTimer")
    }

    @RetainMethodSignature
    fun startNativeTimer(id: String, timeMillis: Long, callback: String) {
        timers[id]?.cancel()
        timers[id] = coroutineScope.launch {
            delay(timeMillis)
            jsEngine.evaluate(callback)
            // Only drop the entry if it still belongs to this timer
            if (timers[id] === coroutineContext[Job]) {
                timers.remove(id)
            }
        }
    }

    @RetainMethodSignature
    fun stopTimer(id: String) {
        timers[id]?.cancel()
        // Stopping an unknown or already finished id does nothing.
        timers.remove(id)
    }

}
