/*
 * Logs bi_install once with four ids gathered through a chain of asynchronous callbacks. The
 * AppsFlyer uid is read directly. Then the FCM token task, the Analytics app instance id task and
 * IdManager.fetchIdAsync run in turn. Each nested listener captures the values fetched before it.
 * A failed token or instance-id task becomes an empty string rather than stopping the chain. The
 * sent flag is set only in the last callback.
 */
package install.events

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import event.Event
import identity.IdManager as UserIdManager
import logger.EventLogger

class FirebaseEventHandler(
    private val context: Context,
    private val logger: EventLogger,
) : InstallEventHandlerBase<BiInstallEvent>(context) {

    /**
     * Built from the application context rather than the given context.
     */
    private val analytics = FirebaseAnalytics.getInstance(context.applicationContext)

    private val messaging = FirebaseMessaging.getInstance()

    override val filter: (Event) -> Boolean = { event: Event -> event is BiInstallEvent }

    override fun handle(event: BiInstallEvent) {
        if (isEventSent(event.eventName)) return

        val appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""

        messaging.token
            .addOnCompleteListener(FirebaseTokenCompleteListener(event, appsFlyerUID))
    }

    /**
     * Declared inner so it, and the listeners nested in it, can reach analytics, logger and
     * markEventSent.
     */
    private inner class FirebaseTokenCompleteListener(
        private val event: BiInstallEvent,
        private val appsFlyerUID: String,
    ) : OnCompleteListener<String> {

        override fun onComplete(taskToken: Task<String>) {
            // A failed token task yields an empty token, and the chain still continues.
            val firebaseToken = if (taskToken.isSuccessful) {
                taskToken.result
            } else {
                ""
            }

            analytics.appInstanceId
                .addOnCompleteListener(InstanceIdCompleteListener(firebaseToken))
        }

        private inner class InstanceIdCompleteListener(
            private val firebaseToken: String,
        ) : OnCompleteListener<String> {

            override fun onComplete(taskInstanceId: Task<String>) {
                val appInstanceId = if (taskInstanceId.isSuccessful) {
                    taskInstanceId.result
                } else {
                    ""
                }

                // UserIdManager is the import alias for identity.IdManager; the bound
                // onUserIdReceived reference receives its result.
                UserIdManager
                    .fetchIdAsync(UserIdResultHandler(appInstanceId)::onUserIdReceived)
            }

            /**
             * Holds the instance id, while event, appsFlyerUID and firebaseToken come from the
             * enclosing listeners.
             */
            inner class UserIdResultHandler(private val appInstanceId: String) {

                fun onUserIdReceived(dradarioId: String) {
                    logger.log(
                        event.eventName,
                        mapOf(
                            "appsflyer_device_id" to appsFlyerUID,
                            "dradario_id" to dradarioId,
                            "firebase_device_token" to firebaseToken,
                            "firebase_app_instance_id" to appInstanceId,
                        )
                    )

                    // Marked only after the final log, so a chain that never completes leaves the
                    // event unsent.
                    markEventSent(event.eventName)
                }

            }
        }

    }
}
