package app.tracking2

import ads.events.StorageApi
import com.draratix.android.sdk.assert_.ThreadAssert
import java.util.Random
import tracking.TrackingListener

/**
 * [ViewingTimeReporter] is a [TrackingListener] implementation that reports sampled viewing time
 * to the event controller.
 *
 * @param eventController receives the reported viewing time
 * @param samplingRate the fraction at which timing events are sent. Will never be sent if samplingRate is <= 0.
 * @param viewingToken the viewing token sent with each event
 * @param viewingId the viewing id sent with each event
 */
class ViewingTimeReporter(
    private val eventController: StorageApi,
    private val samplingRate: Float,
    private val viewingToken: String,
    private val viewingId: String,
    private val assert: ThreadAssert,
) : TrackingListener {

    /**
     * One generator per reporter, so each progress call makes its own independent sampling draw.
     */
    private val random = Random()

    override suspend fun onView() {
    }

    override suspend fun onImpression() {
    }

    override suspend fun onClose() {
    }

    override suspend fun onProgress(millis: Long) {
        // Zero or negative progress is dropped before the thread check and before any random draw.
        if (millis <= 0L) {
            return
        }

        // Reporting to the event controller must happen on the main thread.
        assert.runningOnMainThread()

        // If the sampling rate is -1, default to 20%. If it's 0, then never send. Otherwise, set this rate
        val shouldSendViewingTime = if (samplingRate == -1f) {
            // nextFloat() is in [0, 1), so this sends on about 20% of calls.
            random.nextFloat() <= 0.2f
        } else {
            // Any other negative rate never sends, and a rate of 1 or more always sends; 0.5 sends
            // about half the time.
            random.nextFloat() < samplingRate
        }

        if (!shouldSendViewingTime) {
            return
        }

        // Milliseconds go out as a decimal string, for example 1500 becomes "1500".
        eventController.saveBanner(viewingToken, viewingId, millis.toString())
    }

    override suspend fun onError() {
    }

    override suspend fun onViewable() {
    }

    override suspend fun onNonViewable() {
    }

    override suspend fun onStart() {
    }

    override suspend fun onFirstQuartile() {
    }

    override suspend fun onMidPoint() {
    }

    override suspend fun onThirdQuartile() {
    }

    override suspend fun onComplete() {
    }

    override suspend fun onMute() {
    }

    override suspend fun onResume() {
    }

    override suspend fun onSkip() {
    }
}
