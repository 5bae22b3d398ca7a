/*
 * Wraps another product event listener and forwards every event to it unchanged, except
 * play-stopped events. Those get the Firebase Cloud Messaging device token and the Firebase
 * Analytics app instance ID added to their extra parameters. Both values are requested
 * asynchronously during construction and stored only if their task succeeds. Events sent before
 * completion or after a failure go out without them.
 */
package app.tracking

import android.content.Context
import app.billing2.Product
import analytics.ProductEventListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

class FirebaseInappLogger(
    context: Context,
    private val delegate: ProductEventListener
) : ProductEventListener {

    /**
     * Stays null until the instance ID task succeeds; while it is null, withInstanceId adds
     * nothing.
     */
    private var instanceId: String? = null

    private var deviceToken: String? = null

    /**
     * Starting both lookups here lets the constructor return at once; the fields are filled in
     * later by the completion callbacks.
     */
    init {
        //Get FCM device token
        val fcmManager = FirebaseMessaging.getInstance()
        fcmManager.token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                deviceToken = task.result
            }
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.appInstanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                instanceId = task.result
            }
        }
    }

    override fun clear() {
        delegate.clear()
    }

    override fun onDownloadStarted(
        iaProduct: Product,
        source: String,
        extraParams: Map<String, String>?
    ) {
        delegate.onDownloadStarted(iaProduct, source, extraParams)
    }

    override fun onDownloadFinished(
        iaProduct: Product,
        source: String,
        extraParams: Map<String, String>?
    ) {
        delegate.onDownloadFinished(iaProduct, source, extraParams)
    }

    override fun onDownloadFailed(
        iaProduct: Product,
        source: String,
        failReason: String,
        extraParams: Map<String, String>?
    ) {
        delegate.onDownloadFailed(iaProduct, source, failReason, extraParams)
    }

    override fun onPlayStarted(iaProduct: Product, source: String, extraParams: Map<String, String>?) {
        delegate.onPlayStarted(iaProduct, source, extraParams)
    }

    override fun onPlayFinished(
        iaProduct: Product,
        source: String,
        extraParams: Map<String, String>?
    ) {
        delegate.onPlayFinished(iaProduct, source, extraParams)
    }

    override fun onPlayStopped(iaProduct: Product, source: String, extraParams: Map<String, String>?) {
        // The token is added first, then the instance ID. With Kotlin map plus, an added key
        // replaces a caller-supplied entry of the same name. A null map becomes a map holding only
        // the added keys.
        delegate.onPlayStopped(iaProduct, source, extraParams.withDeviceToken().withInstanceId())
    }

    /**
     * Returns the receiver untouched, possibly null, while no ID is known; otherwise returns a new
     * map and leaves the caller's map as it was.
     */
    private fun Map<String, String>?.withInstanceId(): Map<String, String>? {
        val id = instanceId
        if (id != null) {
            val instanceIdParam = mapOf("firebase_app_instance_id" to id)
            return if (this != null) {
                this + instanceIdParam
            } else {
                instanceIdParam
            }
        }
        return this
    }

    private fun Map<String, String>?.withDeviceToken(): Map<String, String>? {
        val token = deviceToken
        if (token != null) {
            val instanceIdParam = mapOf("firebase_device_token" to token)
            return if (this != null) {
                this + instanceIdParam
            } else {
                instanceIdParam
            }
        }
        return this
    }
}
