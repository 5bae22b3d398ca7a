// Stand-in for the DraraTix SDK's full-screen ad view controller
// (com.draratix.android.sdk.activity.DraraTixBaseViewController), which no registry serves: only
// the members the app's coroutines call, under the names they call them (the SDK's short names
// included). The stand-in ad networks fill no ad, so no controller is made in a run; the members
// still do what their names say: close reasons and offer states go to the reporter, closing
// finishes the hosting activity.
package com.draratix.android.sdk.activity

import ads.events.AdCloseReason
import ads.events.OfferState
import app.ads2.Trampoline
import app.measurement.OmAdSession
import app.draratix.ErrorType
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import offer.DialogData

abstract class DraraTixBaseViewController(
    /** The hosting activity. */
    @JvmField val b: Activity,
    val adStateReporter: StateReporter,
    /** Sends events to the ad's web page. */
    @JvmField val s: EventDispatcher,
    /** Orientation of the hosting activity. */
    @JvmField val d: OrientationLock = OrientationLock { b.requestedOrientation = it },
    /** Saves a photo the ad offers to the gallery. */
    @JvmField val v: PhotoSaver,
    /** Handles results of activities the ad started. */
    @JvmField val w: ActivityResultHandler,
) : CoroutineScope {

    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    val activity: Activity get() = b

    /** Set when the ad is closed without the user (a crash or a forced close). */
    @JvmField
    var J: Boolean = false

    var isPayoutComplete: Boolean = false
    var isAdCompleted: Boolean = false
    var canClose: Boolean = false
    var dialog: Dialog? = null

    /** The ad's web page, set once the controller has made its views. */
    lateinit var i: WebView

    /** Shows the dialogs the ad's page asks for; a pressed button's script goes back to the page. */
    var dialogPresenter: DialogPresenter = DialogPresenter { activity, data ->
        val builder = AlertDialog.Builder(activity).setTitle(data.title).setMessage(data.message)
        data.buttons.orEmpty().take(3).forEachIndexed { index, button ->
            val onClick = { _: android.content.DialogInterface, _: Int ->
                s.dispatch("dialogButtonPressed", mapOf("name" to button.name, "script" to button.script))
            }
            when (index) {
                0 -> builder.setPositiveButton(button.name, onClick)
                1 -> builder.setNegativeButton(button.name, onClick)
                else -> builder.setNeutralButton(button.name, onClick)
            }
        }
        dialog = builder.show()
    }

    /** Told when the ad's page is ready. */
    lateinit var g: PageListener

    /** The ad's Open Measurement session, while one runs. */
    @JvmField
    var j: OmAdSession? = null

    /** Where the offer's completion is confirmed, once the page has set it. */
    var N: Trampoline? = null

    /** The service URL the page set. */
    var serviceUrl: String? = null
        private set

    /** True when the page draws its own close button. */
    var usesCustomClose: Boolean = false
        private set

    interface StateReporter {
        suspend fun reportCloseReason(reason: AdCloseReason)

        suspend fun report(state: OfferState)

        suspend fun reportOfferState(state: OfferState)
    }

    fun interface EventDispatcher {
        fun dispatch(event: String, params: Map<String, Any?>)
    }

    fun interface OrientationLock {
        fun setOrientation(orientation: Int)
    }

    /** Told when a presentation is complete (declaration only). */
    interface ViewControllerListener

    fun interface ErrorReporter {
        fun report(type: ErrorType, message: String, severity: Int)
    }

    fun interface DialogPresenter {
        fun show(activity: Activity, dialogData: DialogData)
    }

    fun interface PageListener {
        fun n(webView: WebView)
    }

    fun interface PhotoSaver {
        fun savePhoto(url: String)
    }

    fun interface ActivityResultHandler {
        fun handleActivityResult(
            context: Context,
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            controller: DraraTixBaseViewController
        )
    }

    /** Closes the ad for the given reason. */
    fun C(reason: AdCloseReason) = closeAd(reason)

    open fun closeAd(reason: AdCloseReason) {
        launch {
            adStateReporter.reportCloseReason(reason)
            finishPresentation()
        }
    }

    open fun finishPresentation() {
        dialog?.dismiss()
        dialog = null
        if (!b.isFinishing) b.finish()
        cancel()
    }

    fun publish(event: String) = s.dispatch(event, emptyMap())

    /** Sets the service URL the page asked for. */
    fun L(url: String) {
        serviceUrl = url
    }

    /** Starts an Open Measurement session; none is measured here, so it only tells the page. */
    open fun N(sessionData: String) = s.dispatch("omSessionStarted", mapOf("data" to sessionData))

    /** Starts the offer wall with the given SDK config; the base controller has none. */
    open fun P(sdkConfigJson: String) = Unit

    /** Whether the page draws its own close button. */
    fun Q(useCustomClose: Boolean) {
        usesCustomClose = useCustomClose
    }

    open fun updateAdCompleted(completed: Boolean) {
        isAdCompleted = completed
    }
}
