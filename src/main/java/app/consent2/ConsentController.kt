package app.consent2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import analytics.events.EventLogger
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import consent.GdprSettings
import consent.analytics.ConsentAcceptedEvent
import consent.analytics.ConsentEventLogger
import consent.analytics.PrivacySettingsEvent
import consent.analytics.SettingsSavedEvent
import gdpr.R
import gdpr.consent.ConsentDialog2
import gdpr.consent.ConsentEnvironment
import gdpr.consent.ConsentResolver
import gdpr.consent.DialogType
import gdpr.consent.IdProvider
import gdpr.consent.LegalUrls
import gdpr.consent.PrivacyParams
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Must be initialized in Application class and has main purposes:
 *  - define user choice about app's services.
 *  - pass it to services.
 *  - show consent dialog before passing user choice to services automatically or on demand.
 *
 *  Steps:
 *  1) Call [init] to setup Application instance and orientation.
 *  2) Call [setup] to start the consent check.
 *  3) Set [ConsentListener] using [addConsentListener] to notify application about consent dialog responses.
 *     User's choice is stored using [consentStorage].
 *  4) Call [configure] to allow automatic showing of consent dialog if it's needed.
 */
object ConsentController {

    /**
     * Written on the setup thread and read on the caller's thread in configure and
     * addInitListener.
     */
    @Volatile
    private var consentResult: ConsentDialog2? = null

    internal val ui by lazy { ConsentNavigator() }

    /**
     * Resolver used by the last consent check.
     */
    var consentService: ConsentResolver? = null

    /**
     * Allows storing user's choice of advertisement services and
     * to get info if user finished passing consent flow or not.
     */
    var consentStorage: GdprSettings? = null
        private set

    /**
     * Util to send events to analytics system
     */
    var analyticsTracker: ConsentEventLogger? = null
        private set

    /**
     * Current [Application] instance.
     */
    var application: Application? = null
        private set

    /**
     * Application consent listeners.
     */
    internal val consentListeners = Collections.synchronizedSet(mutableSetOf<ConsentListener>())

    /**
     * Must be notified about successful [ConsentDialog2] result.
     */
    private val initListeners = Collections.synchronizedSet(mutableSetOf<InitListener>())

    /**
     * Pending action should be called only after user consent confirmation.
     */
    private var pendingAction: () -> Unit = {}

    /**
     * Privacy parameters of the last [DialogParams] passed to [configure].
     */
    internal var privacyParams = PrivacyParams(emptyList(), emptyList())

    /**
     * Theme of all consent dialogs and screens.
     */
    @StyleRes
    private var theme: Int = R.style.Theme_Al_gdpr_ConsentAppTheme

    /**
     * Provides unique user id via call [IdProvider.getId] to pass it to the consent accepted analytics event.
     */
    private var idProvider: IdProvider = NullIdProvider()

    /**
     * Screen orientation of all consent dialogs and screens.
     */
    private var orientation: ScreenOrientation = ScreenOrientation.Unspecified

    /**
     * Returns whether the user allowed analytics data collection.
     */
    fun isConsentGiven(): Boolean = requireConsentStorage().isAnalyticsCollectDataEnabled()

    /**
     * @param application application instance
     * @param orientation dialog and custom consent screens orientation.
     *
     * Initializes [consentStorage] and [application]. Must be called before [setup] in [Application] class.
     */
    fun init(application: Application, orientation: ScreenOrientation = ScreenOrientation.Unspecified) {
        this.application = application
        this.orientation = orientation
        // Resumed also tracks the activity, so the navigator follows whichever activity returns to
        // the foreground; destroyed clears it.
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is FragmentActivity) {
                    ui.trackActivity(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is FragmentActivity) {
                    ui.clearActivity(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is FragmentActivity) {
                    ui.trackActivity(activity)
                }
            }
        })
        // Until this runs, every requireConsentStorage call throws IllegalStateException.
        consentStorage = GdprSettings(application)
    }

    /**
     * Registers consent listener to apply user choice in runtime
     */
    fun addConsentListener(listener: ConsentListener, shouldGetInitState: Boolean) {
        // A set, so re-adding the same listener keeps one entry, but the initial state is still
        // delivered again.
        consentListeners.add(listener)
        // Current stored values go only to this listener, synchronously on the caller's thread.
        if (shouldGetInitState) {
            requireConsentStorage().run {
                listener.onAdvertisingChanged(isAdvertisingCollectDataEnabled())
                listener.onAnalyticsChanged(isAnalyticsCollectDataEnabled())
                listener.onCompletedChanged(wasConsentFlowCompleted())
            }
        }
    }

    /**
     * Removes consent listener to apply user choice in runtime
     */
    fun removeConsentListener(listener: ConsentListener) {
        consentListeners.remove(listener)
    }

    /**
     * Registers first init consent listener to get init consent's configs
     */
    fun addInitListener(listener: InitListener) {
        val result = synchronized(initListeners) {
            initListeners.add(listener)
            consentResult
        }
        // A listener added after the check finished would otherwise never get the result.
        result?.let {
            listener.onConsentResult(it)
        }
    }

    /**
     * Stores advertising and analytics consent in [consentStorage], notifies [consentListeners]
     * and marks the consent flow as completed.
     * @param isAdvertisingCollectDataEnabled advertising consent
     * @param isAnalyticsCollectDataEnabled analytics consent
     */
    fun applyConsent(isAdvertisingCollectDataEnabled: Boolean, isAnalyticsCollectDataEnabled: Boolean) {
        requireConsentStorage().run {
            setAdvertisingCollectDataEnabled(isAdvertisingCollectDataEnabled)
            setAnalyticsCollectDataEnabled(isAnalyticsCollectDataEnabled)
            // Listeners run before the completed flag is stored, so reading
            // wasConsentFlowCompleted() inside a callback can still return the previous value.
            consentListeners.toTypedArray().forEach { listener ->
                listener.onAdvertisingChanged(isAdvertisingCollectDataEnabled)
                listener.onAnalyticsChanged(isAnalyticsCollectDataEnabled)
                listener.onCompletedChanged(true)
            }
            setConsentFlowCompleted(true)
        }
    }

    /**
     * Initializes [analyticsTracker] and [IdProvider] and then runs the consent check on a new thread.
     */
    fun setup(
        consentAnalytics: EventLogger,
        consentEnvironment: ConsentEnvironment,
        idProvider: IdProvider
    ) {
        // Checked on the caller's thread so a missing init throws here, not inside the background
        // thread.
        check(application != null) { "Call ConsentController.init() first" }

        thread {
            // Assigned on the background thread; showPopup and showSettings throw until this line
            // has run.
            analyticsTracker = ConsentEventLogger(consentAnalytics)
            this.idProvider = idProvider
            performConsentCheck(consentEnvironment)
        }
    }

    /**
     * Does nothing if the consent flow was already completed.
     * Otherwise shows consent dialog as soon as the consent check result is available.
     */
    fun configure(params: DialogParams, @StyleRes theme: Int) {
        // Stored even when the flow is already completed, so showPopup and the data share
        // confirmation use this theme later.
        this.theme = theme
        privacyParams = params.privacyParams
        if (requireConsentStorage().wasConsentFlowCompleted()) {
            return
        }
        // Without a result yet, the dialog is deferred and shown from the consent-check thread
        // when performConsentCheck finishes.
        consentResult?.let {
            ui.showConsentDialog(params, it, theme)
        } ?: addInitListener(
            object : InitListener {
                override fun onConsentResult(consentResult: ConsentDialog2) {
                    ui.showConsentDialog(params, consentResult, theme)
                }
            }
        )
    }

    /**
     * Logs the popup event and opens privacy settings from the popup.
     */
    fun showPopup() {
        requireAnalyticsTracker().logEvent(PrivacySettingsEvent(ConsentEventLogger.PromoSource.POPUP))
        ui.openPrivacySettings(withContact = false, privacyRequestCode = theme, screenOrientation = orientation)
    }

    /**
     * Opens simple webView. [ui] must be notified about activity state.
     *
     * @param title - Webview Activity title
     * @param url - web page url
     */
    fun openWebPage(url: String, title: String = "") {
        check(application != null) { "Call ConsentController.init() first" }
        ui.openWebPage(title, url, orientation)
    }

    /**
     * Shows terms of use contained in [appLegalInfo].
     */
    fun showTermsOfUse(appLegalInfo: LegalUrls) {
        val context = checkNotNull(application) { "Call ConsentController.init() first" }
        val title = context.getString(R.string.gdpr_terms_of_use)
        openWebPage(appLegalInfo.termsOfUseUrl, title)
    }

    /**
     * Shows privacy policy contained in [appLegalInfo].
     */
    fun showPrivacyPolicy(appLegalInfo: LegalUrls) {
        val context = checkNotNull(application) { "Call ConsentController.init() first" }
        val title = context.getString(R.string.gdpr_privacy_policy)
        openWebPage(appLegalInfo.privacyPolicyUrl, title)
    }

    /**
     * Opens privacy settings to make possible to manage user consent.
     */
    fun showSettings(@StyleRes theme: Int) {
        requireAnalyticsTracker()
            .logEvent(PrivacySettingsEvent(ConsentEventLogger.PromoSource.SETTINGS))
        ui.openPrivacySettings(withContact = true, privacyRequestCode = theme, screenOrientation = orientation)
    }

    /**
     * Stores the action that applies the chosen permissions and logs them.
     * If both permissions are granted, runs it at once and closes all dialogs,
     * otherwise opens the data share confirmation.
     *
     * @param dialogType type of the consent dialog the choice was made in.
     * @param fromPopup whether user data came from popup or not.
     * @param isAdvertisingCollectDataEnabled advertising consent.
     * @param isAnalyticsCollectDataEnabled analytics consent.
     */
    fun showConsentDialog(
        dialogType: DialogType,
        fromPopup: Boolean,
        isAdvertisingCollectDataEnabled: Boolean,
        isAnalyticsCollectDataEnabled: Boolean
    ) {
        // Replaces any earlier pending action, so only the latest choice is applied.
        pendingAction = {
            applyConsent(isAdvertisingCollectDataEnabled, isAnalyticsCollectDataEnabled)
            requireAnalyticsTracker().logEvent(
                SettingsSavedEvent(
                    dialogType = dialogType,
                    fromPopup = fromPopup,
                    advtEnabled = isAdvertisingCollectDataEnabled,
                    analyticsEnabled = isAnalyticsCollectDataEnabled
                )
            )
        }

        // Full consent is applied at once; otherwise it waits until runPendingAction or
        // refreshConsent is called.
        if (isAdvertisingCollectDataEnabled && isAnalyticsCollectDataEnabled) {
            runPendingAction()
            ui.closeConsentDialogs()
        } else {
            ui.openDataShareConfirmation(theme, orientation)
        }
    }

    /**
     * Executes the pending action once and resets it.
     */
    fun runPendingAction() {
        pendingAction()
        // Reset after running, so a second call does nothing. If the action throws, it stays
        // pending.
        pendingAction = {}
    }

    /**
     * Notifies [consentListeners] that consent was updated.
     */
    internal fun notifyConsentListeners() {
        consentListeners.toTypedArray().forEach {
            it.onConsentUpdated()
        }
    }

    /**
     * Accept all internal consents without any additional credentials.
     * Also send accept contract event to the analytics.
     */
    internal fun acceptAllConsents() {
        // Logged off the calling thread; requireAnalyticsTracker throws there if setup has not yet
        // assigned the tracker.
        thread {
            requireAnalyticsTracker().logEvent(ConsentAcceptedEvent(getConsentState(), idProvider.getId()))
        }
        // Passing true twice stores both consents, notifies listeners and marks the flow
        // completed.
        applyConsent(true, true)
        ui.closeConsentDialogs()
    }

    /**
     * Runs the pending action and closes all dialogs.
     */
    internal fun refreshConsent() {
        runPendingAction()
        ui.closeConsentDialogs()
    }

    /**
     * Resolves the dialog type unless the consent flow was already completed,
     * then notifies [initListeners] about the result.
     */
    private fun performConsentCheck(consentEnvironment: ConsentEnvironment) {
        val service = ConsentResolver()
        // A completed flow reuses the stored dialog type and skips resolving.
        val checkResult = if (requireConsentStorage().wasConsentFlowCompleted()) {
            ConsentDialog2(requireConsentStorage().getConsentType())
        } else {
            service.resolve(consentEnvironment)
                .also {
                    // The resolved type is stored first. NONE means no dialog will be shown, so
                    // full consent is applied automatically.
                    requireConsentStorage().setConsentType(it.dialogType)
                    if (it.dialogType == DialogType.NONE) {
                        applyConsent(true, true)
                    }
                }
        }
        // Published before notifying, so a listener added during notification still receives the
        // result from addInitListener.
        val listeners = synchronized(initListeners) {
            consentResult = checkResult
            initListeners.toTypedArray()
        }
        listeners.forEach { it.onConsentResult(checkResult) }
        // Stays null until every init listener has returned.
        consentService = service
    }

    fun getConsentState(): DialogType {
        return requireConsentStorage().getConsentType()
    }

    private fun requireAnalyticsTracker(): ConsentEventLogger =
        checkNotNull(analyticsTracker) { "Call ConsentController.startConsentCheck() first" }

    private fun requireConsentStorage(): GdprSettings =
        checkNotNull(consentStorage) { "Call ConsentController.init() first" }
}
