/*
 * Asks for permission to post notifications as a promo. On Android 13 and later, it succeeds at
 * once when the permission is already granted. Otherwise it registers itself with the activity
 * event source and starts the system permission request. On older versions it logs a warning and
 * fails. The result reaches this promo only as an activity event listener.
 */
package promo3

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import app.logging.ActivityEventSource
import app.promo.model.RateRequestPromo
import logging.LogSink

internal class PushPermissionPromo(
        config: RateRequestPromo,
        relatedCampaignId: String,
        private val logger: LogSink,
        private val permissionHandler: ActivityEventSource
) : BasePromoWithLogger<RateRequestPromo>(config,relatedCampaignId),
        ActivityEventSource.ActivityEventListener {

    override fun show(activity: Activity) {
        when {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so older
            // devices take the failing branch.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                when {
                    activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                            PackageManager.PERMISSION_GRANTED -> {
                        logger.debug(
                                "PushRequestNativePromo",
                                "POST_NOTIFICATIONS permission already granted."
                        )
                        succeed()
                    }
                    else -> requestNotificationPermission(activity)
                }
            }
            else -> {
                logger.warn(
                        "PushRequestNativePromo",
                        "Cannot request POST_NOTIFICATIONS permission before Android T."
                )
                fail()
            }
        }
    }

    private fun requestNotificationPermission(activity: Activity) {
        logger.debug(
                "PushRequestNativePromo",
                "Requesting POST_NOTIFICATIONS permission..."
        )
        // The result arrives through the handler's listeners
        permissionHandler.addListener(this)
        // The listener is added before the request starts, so the result cannot arrive unheard.
        // Android returns 250 as the request code alongside the result.
        activity.requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                250
        )
    }
}
