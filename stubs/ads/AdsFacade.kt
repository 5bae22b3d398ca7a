// Stand-in for the maker's ads SDK facade (ads.AdsFacade), which no registry serves: only the
// members the app calls. No ad network is behind it: it never reports the SDK as initialized, so
// no ad is loaded; an interstitial asked for is reported unavailable (one log line, with the
// session number the app hands it), and no item is unlocked by a rewarded ad.
package ads

import ads2.SessionNumberSource
import android.app.Activity
import android.util.Log
import io.reactivex.Observable
import io.reactivex.Single

class AdsFacade(
    activity: Any?,
    activityHolder: Any?,
    promoEvents: Any?,
    private val sessionNumberProvider: SessionNumberSource,
    adConfig: Any?,
    showState: Any?,
    stats: Any?,
    subscriptionStatusProvider: Any?,
    subscriptionCache: Any?,
    purchaseManager: Any?,
    navigationProvider: Any?,
) {
    private val listeners = mutableListOf<Any>()

    /** Emits once the ad SDK is initialized: without a network behind it, never. */
    fun adsInitialized(): Observable<Boolean> = Observable.never()

    /** Takes an ads2.AdvtListener; with no ad ever loaded it is never called. */
    fun addAdListener(listener: Any) {
        listeners += listener
    }

    fun showInterstitialWhenReady(source: String) = noInterstitial(source)

    /** Takes an ads.ValvaBexListener; with no ad loaded it hears that the ad is unavailable. */
    fun showInterstitial(source: String, listener: Any?) {
        noInterstitial(source)
        (listener as? ValvaBexListener)?.onAdUnavailable()
    }

    /** A rewarded ad would unlock the item; with no ad shown it stays locked. */
    fun unlockItem2(packId: PackId, source: String): Single<Boolean> = Single.just(false)

    fun getUnlockedItems(): Set<String> = emptySet()

    fun releaseAds() {
        listeners.clear()
    }

    fun onDrawAvailable() = Unit

    fun onPause() = Unit

    fun onResume(activity: Activity) = Unit

    fun onDestroy() = Unit

    private fun noInterstitial(source: String) {
        Log.i("AdsFacade", "interstitial $source in session ${sessionNumberProvider.getSessionNumber()}: no ad")
    }
}
