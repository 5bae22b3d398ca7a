package app.measurement

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import tracking.TrackingListener
import vast.VastAd

/**
 * An Open Measurement session for one ad: native for VAST video, or JavaScript for a web ad.
 */
interface OmAdSession {
    fun registerObstruction(friendlyObstruction: View, purpose: FriendlyObstructionPurpose, detailedObstructionReason: String?)

    fun endSession()

    /** False when no session could be started. */
    fun startNativeSession(adView: View, vastAd: VastAd, customData: String): Boolean

    /** The listener that forwards playback events to the session. */
    fun getValvaBex(volume: Float): TrackingListener

    fun startJsSession(sessionData: String, webView: WebView)

    fun removeAllObstructions()

    fun removeObstruction(friendlyObstruction: View)
}
