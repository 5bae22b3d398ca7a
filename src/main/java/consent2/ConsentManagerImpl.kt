/*
 * Implements ConsentFlow by handing each call to the static ConsentController, using the app's
 * consent theme where a style is needed. Constructing the manager initialises the controller with
 * the Application, and initialize then supplies the event logger, environment and id provider.
 * bindAnalyst registers a listener that forwards analytics and advertising consent changes. The
 * advertising path needs an Activity passed in earlier through setActivity.
 */
package consent2

import android.app.Activity
import android.app.Application
import analytics.Analytics
import analytics.events.EventLogger
import app.consent.ConsentFlow
import app.consent2.ConsentController
import app.consent2.ConsentListener
import app.consent2.DialogParams
import beat.maker.studio.make.your.own.music.song.creator.R
import com.applovin.sdk.AppLovinPrivacySettings
import gdpr.consent.ConsentEnvironment
import gdpr.consent.DialogType
import gdpr.consent.IdProvider
import java.lang.ref.WeakReference

class ConsentManagerImpl(application: Application): ConsentFlow {

    /**
     * The reference is weak so the manager never keeps an Activity alive. It starts out empty, so
     * advertising changes are ignored until setActivity runs.
     */
    private var activityRef: WeakReference<Activity?> = WeakReference(null)

    init {
        ConsentController.init(application)
    }

    override fun addConsentListener(listener: ConsentListener, getInitState: Boolean) {
        ConsentController.addConsentListener(listener, getInitState)
    }

    override fun clearConsent() {
        ConsentController.showSettings(R.style.Theme_Consent_Layers)
    }

    override fun removeConsentListener(listener: ConsentListener) {
        ConsentController.removeConsentListener(listener)
    }

    /**
     * True when the controller's current consent state reports that the user still has to act.
     */
    override val isConsentRequired: Boolean get() {
        return ConsentController.getConsentState().actionRequired
    }

    override val isConsentAccepted: Boolean get() {
        return ConsentController.isConsentGiven()
    }

    override fun showConsentDialog(dialogParams: DialogParams) {
        ConsentController.configure(dialogParams, R.style.Theme_Consent_Layers)
    }

    fun bindAnalyst(analyst: Analytics) {
        ConsentController.addConsentListener(object : ConsentListener{
            override fun onConsentUpdated() {

            }
            override fun onAnalyticsChanged(enabled: Boolean) {
                analyst.setEnabled(enabled)
            }
            override fun onAdvertisingChanged(enabled: Boolean) {
                // If the Activity was never set or has already been collected, this advertising
                // change is dropped rather than applied later.
                val activity = activityRef.get() ?: return
                AppLovinPrivacySettings.setHasUserConsent(enabled, activity)
                if (ConsentController.getConsentState() == DialogType.CCPA) {
                    AppLovinPrivacySettings.setDoNotSell(!enabled, activity)
                }
            }
            override fun onCompletedChanged(completed: Boolean) {

            }
        }, false)
    }

    fun initialize(
        consentAnalytics: EventLogger,
        consentEnvironment: ConsentEnvironment,
        idProvider: IdProvider
    ) {
        ConsentController.setup(consentAnalytics, consentEnvironment, idProvider)
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
