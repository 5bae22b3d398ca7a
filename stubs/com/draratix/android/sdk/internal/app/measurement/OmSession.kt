// Part of the DraraTix SDK's stand-in: the SDK's Open Measurement sessions (native for VAST video,
// JavaScript for a web ad), which the first commit's app/measurement/OpenMeasurementController
// starts, and its OM JS file cache. Declarations only; the OMID stand-in measures nothing.
package app.measurement

import android.content.Context
import android.view.View
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.internal.notInStandIn
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.Partner
import java.io.File
import tracking.TrackingListener
import vast.VastAd

interface OmSession {
    fun start(adView: View)

    fun registerObstruction(friendlyObstruction: View, purpose: FriendlyObstructionPurpose, detailedObstructionReason: String?)

    fun removeObstruction(friendlyObstruction: View)

    fun removeAllObstructions()

    fun getValvaBex(volume: Float): TrackingListener?

    fun endSession()
}

class NativeOmSession(partner: Partner, omSdkJs: String, vastAd: VastAd, customData: String, assert: ThreadAssert) :
    OmSession by notInStandIn()

class JsOmSession(partner: Partner, sessionData: String) : OmSession by notInStandIn()

fun cachedOmSdkFile(context: Context, omJsUrl: String): File = notInStandIn()

fun Context.cacheOmSdkJsFile(omSdkJsLibrary: String, omJsUrl: String): Unit = notInStandIn()
