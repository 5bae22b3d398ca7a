package ads2

import android.app.Activity

/**
 * Holds the initialized ads by type and passes load and show requests to them; every listener
 * added here hears the events of all of them.
 */
class AdvtManager {

    private val ads = mutableMapOf<AdvtType, Advt>()

    private val listeners = MultiAdListener()

    /**
     * Replaces the managed ads, e.g. with those AdsInitializer reports once the SDK is ready.
     */
    fun setAds(enabledAds: List<Advt>) {
        ads.clear()
        enabledAds.forEach { advt ->
            advt.setListener(listeners)
            ads[advt.type] = advt
        }
    }

    fun addListener(listener: AdvtListener) = listeners.addListener(listener)

    fun removeListener(listener: AdvtListener) = listeners.removeListener(listener)

    /**
     * False while no ad of the type is managed or its ad is not loaded.
     */
    fun isReady(type: AdvtType = AdvtType.REWARDED_VIDEO): Boolean =
        (ads[type] as? PrecacheBannerAd)?.canShow() == true

    fun load(type: AdvtType, loadingSource: String, params: Advt.AdvtParams?) =
        load(type, Advt.LoadingSource.Defined(loadingSource), params)

    /**
     * Does nothing while no ad of the type is managed.
     */
    fun load(type: AdvtType, loadingSource: Advt.LoadingSource, params: Advt.AdvtParams?) {
        val advt = ads[type] ?: return
        advt.loadSource = loadingSource
        advt.load(params)
    }

    /**
     * Shows the ad of the type over the activity; a not-ready ad reports that it failed to show.
     */
    fun show(type: AdvtType, activity: Activity, impressionSource: String) {
        val advt = ads[type] ?: return
        advt.setActivity(activity)
        advt.currentSource = Advt.LoadingSource.Defined(impressionSource)
        advt.attach(activity)
    }
}
