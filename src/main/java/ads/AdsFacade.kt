package ads

import ads.analytics.AdEventReporter
import ads.analytics.AnalyticsLogger
import ads.analytics.ImpressionMilestoneLogger
import ads.config.AdConfig
import ads.rewarded.RewardListener
import ads.rewarded.RewardedAd
import ads2.Advt
import ads2.AdvtListener
import ads2.AdvtManager
import ads2.AdvtType
import ads2.SessionNumberSource
import analytics.Analytics
import analytics2.FirebaseTracker
import android.app.Activity
import android.app.Application
import android.util.Log
import app.ads.AdRevenueListener
import app.ads.revenue.AdRevenueLogger
import app.ads3.AdsInitializer
import app.consent.ConsentListener
import app.consent.ConsentState
import app.consent.SubscriptionStatusProvider
import app.lifecycle2.ActivityHolder
import app.unlocker.ContentUnlocker
import app.unlocker.RewardedVideoSource
import app.unlocker.SharedPrefsStateHolder
import app.unlocker.ShowState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import screen.ScreenTracker
import session2.SharedPrefsSessionCounters
import settings.PreferenceWrapper
import unlock.RewardedView
import unlock.SourceListener
import unlock.UnlockListener
import unlock.Unlockable

/**
 * The app's ads: starts the ad SDK when the app first comes to the front, with the units the ad config
 * enables, shows interstitials on request and unlocks items with a rewarded video.
 */
class AdsFacade(
    private val activity: Application,
    private val activityHolder: ActivityHolder,
    private val promoEvents: Analytics,
    private val sessionNumberProvider: SessionNumberSource,
    private val adConfig: AdConfigProvider,
    private val showState: ShowState,
    stats: AdFailureLogger,
    subscriptionStatusProvider: SubscriptionStatusProvider,
    private val subscriptionCache: ConsentListener,
    private val purchaseManager: ConsentState,
    navigationProvider: ScreenTracker,
) {
    private val manager = AdvtManager()
    private val initialized = BehaviorSubject.create<Boolean>()
    private val unlockedState = SharedPrefsStateHolder.create(activity)
    private val counters = SharedPrefsSessionCounters(activity)
    private val logger = AnalyticsLogger { name, params -> promoEvents.logEvent(name, params.orEmpty()) }
    private var pendingInterstitial: String? = null
    private var started = false

    private val rewardedSource by lazy { RewardSource(activityHolder.activityToBind) }
    private val unlocker by lazy {
        val overlay = LoadingOverlay(activityHolder.activityToBind, blocking = true)
        ContentUnlocker.createBuilder(activity, rewardedSource, showState, unlockedState)
            .setRewardedView(object : RewardedView {
                override fun showLoading() = overlay.showSpinner()
                override fun hideLoading() = overlay.hideSpinner()
                override fun showError() = overlay.showAdUnavailable()
                override fun showNetworkError() = overlay.showConnectionCheck()
            })
            .build()
    }

    init {
        manager.addListener(object : AdvtListener() {
            override fun onAdOpened(advt: Advt) {
                if (advt.type.isFullScreen()) counters.fullScreenAdImpressionsCount++
            }

            override fun onAdLoaded(advt: Advt) {
                if (advt.type == AdvtType.INTERSTITIAL) pendingInterstitial?.let { showInterstitial(it, null) }
            }
        })
        manager.addListener(AdEventReporter(logger))
        manager.addListener(ImpressionMilestoneLogger(logger, PreferenceWrapper(counters)))
        // The rewarded video is shown only while the app is in front.
        showState.markLoaded()
    }

    /** Emits true once the ad SDK has reported it is initialized and the units are built. */
    fun adsInitialized(): Observable<Boolean> = initialized.hide()

    fun addAdListener(listener: AdvtListener) = manager.addListener(listener)

    /** Loads an interstitial for source and shows it once it is loaded. */
    fun showInterstitialWhenReady(source: String) {
        log("interstitial $source asked")
        if (manager.isReady(AdvtType.INTERSTITIAL)) return showInterstitial(source, null)
        pendingInterstitial = source
        manager.load(AdvtType.INTERSTITIAL, source, null)
    }

    /** Shows a loaded interstitial; with none loaded the listener hears it is unavailable. */
    fun showInterstitial(source: String, listener: ValvaBexListener?) {
        pendingInterstitial = null
        if (!manager.isReady(AdvtType.INTERSTITIAL)) {
            log("interstitial $source: no ad")
            listener?.onAdUnavailable()
            return
        }
        manager.show(AdvtType.INTERSTITIAL, activityHolder.activityToBind, source)
    }

    /** Runs a rewarded video; true once the user earned it and the item is stored as unlocked. */
    fun unlockItem2(packId: PackKey, source: String): Single<Boolean> = Single.create { emitter ->
        val item = object : Unlockable {
            override val key = packId.getKey().orEmpty()
            override fun toString() = key
        }
        unlocker.unlockItem(item, object : UnlockListener {
            override fun onOpened() = Unit
            override fun onUnlocked() = emitter.onSuccess(true)
            override fun onError() = emitter.onSuccess(false)
        }, source)
    }

    fun getUnlockedItems(): Set<String> = unlockedState.unlockedKeys

    fun releaseAds() {
        manager.setAds(emptyList())
    }

    /** The screen is drawn again after a full-screen ad; the ads need nothing then. */
    fun onDrawAvailable() = Unit

    fun onPause() = showState.reset()

    /** The first resume starts the ad SDK with the units the ad config enables. */
    fun onResume(activity: Activity) {
        showState.markLoaded()
        if (started) return
        started = true
        adConfig.loadAdConfig().subscribe({ config -> start(activity, config) }, subscriptionCache::onError)
    }

    fun onDestroy() = Unit

    private fun start(activity: Activity, config: AdConfig) {
        AdsInitializer(
            activity,
            enableBanner = config.isAdTypeEnabled(AdvtType.BANNER),
            enableInterstitial = config.isAdTypeEnabled(AdvtType.INTERSTITIAL),
            enableRewarded = config.isAdTypeEnabled(AdvtType.REWARDED_VIDEO),
            adRevenueListeners = listOf(
                AdRevenueListener(FirebaseTracker(this.activity, purchaseManager.isConsentGiven())),
                AdRevenueLogger(logger),
            ),
            initListener = object : AdsInitializer.AdsInitCallback {
                override fun onInitialized(enabledAds: List<Advt>) {
                    enabledAds.forEach { it.configure(config.configFor(it.type)) }
                    enabledAds.filterIsInstance<RewardedAd>().forEach { it.setRewardListener(rewardedSource) }
                    manager.setAds(enabledAds)
                    log("initialized: ${enabledAds.map { it.type.typeName }}")
                    initialized.onNext(true)
                }
            },
        )
    }

    private fun log(message: String) =
        Log.i("AdsFacade", "$message (session ${sessionNumberProvider.getSessionNumber()})")

    /** The rewarded video of the managed ads; the ad's reward reaches the unlocker's listener. */
    private inner class RewardSource(activity: Activity) : RewardedVideoSource(activity, manager, MAX_RETRIES), RewardListener {
        private var listener: SourceListener? = null

        override fun setListener(listener: SourceListener) {
            super.setListener(listener)
            this.listener = listener
        }

        override fun onRewarded() {
            listener?.onRewardEarned()
        }
    }

    private companion object {
        const val MAX_RETRIES = 2
    }
}
