/*
 * Logs the Play install referrer once per install. handle checks the shared sent flag and opens an
 * InstallReferrerClient connection. In the setup callback it reads the referrer details and logs
 * them with the AppsFlyer device id. The flag is set only after logging, so a failed connection or
 * a non-OK setup leaves it unset, and a later handle call tries again.
 */
package install.events

import android.annotation.SuppressLint
import android.content.Context
import android.os.DeadObjectException
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerLib
import event.Event
import logger.EventLogger
import org.json.JSONObject

class BiInstallAsoEventHandler(
    private val context: Context,
    private val logger: EventLogger,
) : InstallEventHandlerBase<BiInstallAsoEvent>(context) {

    override val filter: (Event) -> Boolean = { event: Event -> event is BiInstallAsoEvent }

    @SuppressLint("LongLogTag")
    override fun handle(event: BiInstallAsoEvent) {
        // Skips the whole referrer query if this event was already marked sent.
        if (isEventSent(event.eventName)) return

        val newConnection = InstallReferrerClient.newBuilder(context).build()
        try {
            newConnection.startConnection(object : InstallReferrerStateListener {

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            // Reading the referrer can throw DeadObjectException if the service
                            // dies, and this is caught below.
                            val referrerDetails = newConnection.installReferrer

                            logger.log(event.eventName, collectReferrerParams(referrerDetails))

                            // Marked only after the log call returns, so a read failure leaves the
                            // event unsent for a retry.
                            markEventSent(event.eventName)
                        } catch (e: DeadObjectException) {
                            Log.e(TAG, "Can't get install referrer", e)
                        }
                        // Ends the connection whether or not reading succeeded, but only on the OK
                        // response path.
                        newConnection.endConnection()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // no-op
                }
            })
        } catch (e: SecurityException) {
            // If the connection cannot start, the event stays unmarked.
            Log.e(TAG, "Can't start install referrer's connection", e)
        }
    }

    private fun collectReferrerParams(referrerDetails: ReferrerDetails): Map<String, String> {
        val storeAdJson = JSONObject()
        // Uses an empty string when AppsFlyer returns no uid.
        val appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""

        storeAdJson.apply {
            put("referrer_url", referrerDetails.installReferrer)
            // Both timestamps are in seconds, as the property names state.
            put("referrer_click_time", referrerDetails.referrerClickTimestampSeconds)
            put("app_install_time", referrerDetails.installBeginTimestampSeconds)
            put("instant_experience_launched", referrerDetails.googlePlayInstantParam)
        }

        // All referrer fields travel as a single serialized JSON string under store_ad_json.
        return mapOf(
            "store_ad_json" to storeAdJson.toString(),
            "appsflyer_device_id" to appsFlyerUID,
        )
    }

    private companion object {
        const val TAG = "BiInstallAsoEventHandler"
    }

}
