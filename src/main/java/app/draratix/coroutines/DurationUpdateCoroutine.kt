/*
 * Polls the player every 200 ms to refresh a remaining-time label and drive the skip button's
 * countdown, enabling and visibility. The button keeps its own skipAvailable, keepVisible and
 * hidden flags across runs. shownNotified is local, so onShown fires at most once per run. The
 * loop only stops when its coroutine is cancelled at the delay.
 */
package app.draratix.coroutines

import android.view.View
import com.draratix.android.sdk.R
import com.draratix.android.sdk.activity.DraraTixVastViewController
import kotlinx.coroutines.delay

internal class DurationUpdateCoroutine(
    private val controller: DraraTixVastViewController
) {
    suspend fun run(): Unit {
        var shownNotified = false
        while (true) {
            controller.durationLabel.apply {
                val ms = (controller.player.duration - controller.player.currentPosition)
                // If the position passes the reported duration, the difference is negative and the
                // previous text stays.
                if (ms >= 0) textView.text = formatter.format(ms)
            }
            // The button is updated only while it exists and is attached to a parent view.
            controller.skipButton?.takeIf { it.parent != null }?.apply {
                val currentPosition = controller.player.currentPosition
                val remainingMs = controller.player.duration - controller.player.currentPosition
                threadAssert.runningOnMainThread()
                elapsedTime = currentPosition
                remainingTime = remainingMs
                var untilSkip = skipOffset - currentPosition
                if (untilSkip > 0) {
                    // Round the countdown up to whole seconds
                    untilSkip += 999
                    // Example: untilSkip 1500 becomes 2499, and integer division gives 2000, so
                    // the label shows two seconds; exactly 1000 becomes 1999 and shows one second.
                    val time = timeFormatter.format(untilSkip / 1000 * 1000)
                    textView.text = context.getString(R.string.draratix_skip_in_time, time)
                } else {
                    textView.text = context.getString(R.string.draratix_skip_ad)
                    isClickable = true
                    // The skipAvailable flag makes this run only the first time the countdown
                    // reaches zero; with a zero skipOffset the listener is not told.
                    if (!skipAvailable) {
                        skipAvailable = true
                        if (skipOffset != 0) {
                            listener?.onSkipAvailable()
                        }
                        // A button that is already visible when skipping opens is pinned, so the
                        // hide step below leaves it shown.
                        if (visibility == View.VISIBLE) {
                            keepVisible = true
                        }
                    }
                }
                val sinceSkipOffset = currentPosition - skipOffset
                // Within the first three seconds past the offset, the button is shown and onShown
                // fires once, unless it has already been hidden.
                if (sinceSkipOffset in 0..2999 && !shownNotified && !hidden) {
                    shownNotified = true
                    visibility = View.VISIBLE
                    listener!!.onShown()
                }
                // Hide once shown for more than 3 seconds or in the last second of the ad
                if (currentPosition - skipOffset > 3000 || remainingMs in 1..999) {
                    if (!hidden && !keepVisible) {
                        visibility = View.GONE
                        listener!!.onHidden()
                        hidden = true
                    }
                }
            }
            delay(200)
        }
    }
}
