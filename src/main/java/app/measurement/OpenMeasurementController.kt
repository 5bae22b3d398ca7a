/*
 * Keeps at most one open measurement ad session at a time and forwards obstruction and tracking
 * calls to it. The session is either native, built from the downloaded OM SDK script and a VastAd,
 * or JavaScript, started on a WebView. initialize loads that script in the background into
 * omSdkJs, which startNativeSession needs. endSession must clear the current session before either
 * start method accepts a new one. Parse and obstruction errors are logged rather than thrown.
 */
package app.measurement

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.Partner
import kotlin.coroutines.CoroutineContext
import network.NetworkController
import network.NetworkResponse
import org.json.JSONException
import tracking.TrackingListener
import vast.VastAd
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates and manages the open measurement ad session.
 */
internal class DefaultOpenMeasurementController(
    private val omPartner: Partner,
    private val networkController: NetworkController,
    private val assert: ThreadAssert,
    private val omSdkUrl: String,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
) : CoroutineScope, OmAdSession {

    /**
     * Null when no session is running; a non-null value makes both start methods refuse.
     */
    var adSession: OmSession? = null
        private set

    /**
     * Written by the coroutine in initialize once loading ends; stays null if the fetch failed.
     */
    var omSdkJs: String? = null

    /**
     * Delegating to the injected scope ties the launch in initialize to that scope's job, so
     * cancelling the scope cancels the load.
     */
    override val coroutineContext: CoroutineContext get() = coroutineScope.coroutineContext

    override fun registerObstruction(
        friendlyObstruction: View,
        purpose: FriendlyObstructionPurpose,
        detailedObstructionReason: String?,
    ) {
        assert.runningOnMainThread()
        // An IllegalArgumentException is logged, not rethrown; with no session the call does
        // nothing.
        try {
            adSession?.registerObstruction(
                friendlyObstruction,
                purpose,
                detailedObstructionReason,
            )
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

    override fun endSession() {
        assert.runningOnMainThread()
        adSession?.endSession()
        // Clearing the reference is what lets a later startNativeSession or startJsSession
        // proceed.
        adSession = null
    }

    override fun startNativeSession(adView: View, vastAd: VastAd, customData: String): Boolean {
        assert.runningOnMainThread()

        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return false
        }

        // Covers both a load still in progress and a failed fetch, since either leaves omSdkJs
        // null.
        if (omSdkJs.isNullOrEmpty()) {
            DraraTixLog.d("OM JS does not exist or is empty")
            return false
        }

        try {
            // The session is assigned before start runs; a JSONException from either step is
            // logged and yields false.
            adSession = NativeOmSession(omPartner, omSdkJs!!, vastAd, customData, assert)
            adSession?.start(adView)

            return true
        } catch (e: JSONException) {
            DraraTixLog.d("Error starting native om ad session - ${e.localizedMessage}")
        }

        return false
    }

    override fun getValvaBex(volume: Float): TrackingListener {
        // Falls back to a listener that ignores every event, so callers always get a
        // TrackingListener.
        return adSession?.getValvaBex(volume) ?: NoOpValvaBex()
    }

    override fun startJsSession(sessionData: String, webView: WebView) {
        assert.runningOnMainThread()
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return
        }

        try {
            // Unlike the native path, this needs no downloaded script; the session data comes from
            // the caller.
            adSession = JsOmSession(omPartner, sessionData)
            adSession?.start(webView)
        } catch (e: JSONException) {
            DraraTixLog.d("Error starting js om ad session - ${e.localizedMessage}")
        }
    }

    override fun removeAllObstructions() {
        assert.runningOnMainThread()

        try {
            adSession?.removeAllObstructions()
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e(
                "Error removing all friendly obstruction with error msg - " +
                    e.localizedMessage,
            )
        }
    }

    override fun removeObstruction(friendlyObstruction: View) {
        assert.runningOnMainThread()

        try {
            adSession?.removeObstruction(friendlyObstruction)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e(
                "Error removing registered obstruction with error msg - " +
                    e.localizedMessage,
            )
        }
    }

    /**
     * Every callback returns Unit at once, so events sent without an active session are dropped.
     */
    internal class NoOpValvaBex : TrackingListener {
        override suspend fun onClose() = Unit
        override suspend fun onNonViewable() = Unit
        override suspend fun onComplete() = Unit
        override suspend fun onResume() = Unit
        override suspend fun onError() = Unit
        override suspend fun onSkip() = Unit
        override suspend fun onFirstQuartile() = Unit
        override suspend fun onProgress(durationSeconds: Long) = Unit
        override suspend fun onImpression() = Unit
        override suspend fun onStart() = Unit
        override suspend fun onMidPoint() = Unit
        override suspend fun onMute() = Unit
        override suspend fun onThirdQuartile() = Unit
        override suspend fun onView() = Unit
        override suspend fun onViewable() = Unit
    }

    /**
     * Loads the open measurement javascript library, from the cache or from [omSdkUrl].
     */
    fun initialize() {
        // Callers are not notified when loading finishes; they only see omSdkJs change.
        launch {
            omSdkJs = withContext(ioDispatcher) {
                fetchOmSdkJSLibrary(omSdkUrl, context)
            }
        }
    }

    private suspend fun fetchOmSdkJSLibrary(omSdkUrl: String, context: Context): String? {
        // The cache is keyed by the URL up to its last slash, e.g. "a/b/omsdk.js" gives "a/b";
        // with no slash the whole URL is kept.
        val omSdkJsLocationUrl = omSdkUrl.substringBeforeLast("/")
        val cachedFile = withContext(ioDispatcher) {
            cachedOmSdkFile(context, omSdkJsLocationUrl)
        }

        // A cached copy wins and no network request is made.
        if (cachedFile.exists()) {
            return cachedFile.readText()
        }
        // Only a Success body is cached and returned; any other response logs the URL and yields
        // null.
        return when (val response = networkController.getRequest(url = omSdkUrl)) {
            is NetworkResponse.Success -> {
                val result =
                    response.body as String
                withContext(ioDispatcher) {
                    context.cacheOmSdkJsFile(
                        omSdkJsLibrary = result,
                        omJsUrl = omSdkJsLocationUrl,
                    )
                }
                result
            }

            else -> {
                DraraTixLog.e("Error with network call to fetch OM SDK js library. $omSdkUrl")
                null
            }
        }
    }
}
