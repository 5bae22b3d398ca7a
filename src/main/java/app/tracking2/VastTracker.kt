/*
 * Turns ad playback callbacks into GET requests to tracking URLs taken from a parsed VAST ad. The
 * URL collections are read from the ad once, at construction. Each callback looks up the list for
 * its event key and passes it to sendTrackingUrls, which hands each URL to sendTrackingRequest. A
 * missing key sends nothing, and onMute and onResume send nothing at all.
 */
package app.tracking2

import com.draratix.android.sdk.utility.DraraTixLog
import network.NetworkController
import tracking.TrackingListener
import app.draratix.isValidUrl
import vast.VastAd

/**
 * [VastTracker] is a Native [TrackingListener] implementation that fires vast tracking urls
 *
 * @param hyprVastAd a representation of a parsed vast document
 * @param networkController used to fire events
 *
 */
class VastTracker(
    hyprVastAd: VastAd,
    private val networkController: NetworkController,
) : TrackingListener {

    /**
     * Keyed by playback position in milliseconds; onProgress fires only on an exact key match, so
     * a key of 5000 matches onProgress(5000) but not 4999.
     */
    private val progressEvents: Map<Long, List<String>> = hyprVastAd.progressEvents
    private val impressionUrls: List<String> = hyprVastAd.impressionUrls
    private val trackingEvents: Map<String, List<String>> = hyprVastAd.trackingEvents
    private val errorUrls: List<String> = hyprVastAd.errorUrls
    private val viewabilityEvents: Map<String, List<String>> = hyprVastAd.viewabilityEvents

    override suspend fun onView() {
        trackingEvents["creativeView"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onImpression() {
        sendTrackingUrls(impressionUrls)
    }

    override suspend fun onClose() {
        // Sends the "close" list and then the "closeLinear" list, each only if present.
        trackingEvents["close"]?.let {
            sendTrackingUrls(it)
        }
        trackingEvents["closeLinear"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onProgress(millis: Long) {
        progressEvents[millis]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onError() {
        sendTrackingUrls(errorUrls)
    }

    override suspend fun onViewable() {
        // Lookups are case-sensitive, so only the exact keys "Viewable" and "NotViewable" match.
        viewabilityEvents["Viewable"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onNonViewable() {
        viewabilityEvents["NotViewable"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onStart() {
        trackingEvents["start"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onFirstQuartile() {
        trackingEvents["firstQuartile"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onMidPoint() {
        trackingEvents["midpoint"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onThirdQuartile() {
        trackingEvents["thirdQuartile"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onComplete() {
        trackingEvents["complete"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun onMute() {
    }

    override suspend fun onResume() {
    }

    override suspend fun onSkip() {
        trackingEvents["skip"]?.let {
            sendTrackingUrls(it)
        }
    }

    /**
     * Sends a tracking GET request for a url using [networkController]
     *
     * @param url the url to send a GET request to
     */
    suspend fun sendTrackingRequest(url: String) {
        // Invalid URLs are skipped silently, with no log entry.
        if (!url.isValidUrl()) {
            return
        }

        DraraTixLog.d("Sending tracking to $url")

        val response = networkController.getRequest(url)
        // Any response that is not a Success with isSuccessful true counts as a failure; it is
        // only logged, and nothing is retried or returned to the caller.
        if ((response as? network.NetworkResponse.Success)?.isSuccessful != true) {
            DraraTixLog.e("Error sending vast tracking for url $url")
        }
    }

    /**
     * Sends the tracking requests one after another
     *
     * @param urls the list of tracking URLs to be fired
     */
    suspend fun sendTrackingUrls(urls: List<String>) {
        // Requests run one after another, each awaited before the next, so a slow URL delays the
        // rest; an empty list sends nothing.
        for (url in urls) {
            sendTrackingRequest(url)
        }
    }
}
