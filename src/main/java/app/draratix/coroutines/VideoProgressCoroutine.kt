/*
 * Every 500 ms, reads the player's duration and position, widens both to Long and hands them to
 * the progress tracker, looping until the coroutine is cancelled.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixVastViewController
import kotlinx.coroutines.delay

internal class VideoProgressCoroutine(
    private val controller: DraraTixVastViewController
) {
    suspend fun run() {
        while (true) {
            val duration = controller.player.duration.toLong()
            val position = controller.player.currentPosition.toLong()
            controller.progressTracker.updateProgress(duration, position)
            delay(500)
        }
    }
}
