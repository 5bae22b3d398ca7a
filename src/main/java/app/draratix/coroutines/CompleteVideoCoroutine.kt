/*
 * Ends VAST video playback on the given controller: it stops the video, reports completion and,
 * when awaitThankYou is set, the thank-you event, then hides the end card, controls and overlay.
 * It then either loads the catalog frame or starts the error path. Every step works on the
 * controller's members, and both launches go into the controller's own coroutine scope.
 */
package app.draratix.coroutines

import android.view.View
import android.widget.Toast
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch

private class CompleteVideoCoroutine(
    private val controller: DraraTixVastViewController,
    private val awaitThankYou: Boolean
) {
    suspend fun run() {
        with(controller) {
            setVideoActive(false)
            stopPlayback()
            vastFullScreenWebPlayer?.onVideoCompleted()
            // Duration and position are read after stopPlayback, from the video view that is only
            // hidden at the very end.
            videoTracker.trackCompletion(videoView().duration, videoView().currentPosition)

            if (awaitThankYou) {
                videoTracker.trackThankYou()
            }
            vastFullScreenWebPlayer?.onVideoFinished()
            val vastEndCardView = endCardView()
            vastEndCardView.visibility = View.GONE
            controlsView?.visibility = View.GONE
            overlayView?.visibility = View.GONE

            threadAssert.runningOnMainThread()
            // A local copy lets the null check smart-cast; a null frame is reported as a failed
            // network call.
            val catalogFrameHtml = catalogFrame
            if (catalogFrameHtml == null) {
                if (!activity.isFinishing) {
                    Toast.makeText(
                        activity.applicationContext,
                        "There was a problem with the network call.",
                        Toast.LENGTH_LONG
                    ).show()
                    DraraTixLog.d("Error with call to catalog frame for vast")
                    launch { ErrorCoroutine(controller).run() }
                }
            } else {
                catalogView.visibility = View.VISIBLE
                catalogView.loadCatalogFrame(catalogFrameHtml)
                catalogFrameJob = launch { CatalogCoroutine(controller).run() }
            }

            dialog?.dismiss()

            if (videoView().visibility == View.VISIBLE) {
                videoView().visibility = View.GONE
            }
        }
    }
}
