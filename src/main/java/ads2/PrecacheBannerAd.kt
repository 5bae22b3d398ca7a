/*
 * Base for ads that are loaded ahead of time and shown later. Loading fails with a network error
 * when offline and with an invalid-state error when there is no activity. Otherwise it calls
 * loadAd2, using default params when none are given. Attaching shows the ad only when online and
 * isReady returns true.
 */
package ads2

import android.app.Activity
import ads2.AdvtError.InvalidStateError
import ads2.AdvtError.NetworkError
import ads2.AdvtError.NoAdsFoundError
import settings.isConnected

abstract class PrecacheBannerAd(
    activity: Activity,
    type: AdvtType,
    private val isPrecacheOnClose: Boolean = true
) : Advt(activity, type) {

    final override fun attach(activity: Activity) {
        // Connectivity is checked first, so an ad that is ready still fails with NetworkError
        // while offline.
        when {
            !activity.isConnected -> notifyShowFailed(NetworkError)
            isReady() -> showAd()
            else -> notifyShowFailed(NoAdsFoundError)
        }
    }

    /**
     * check if ad is ready for show
     * @return true if the ad is ready to show
     */
    fun canShow(): Boolean {
        return isReady()
    }

    final override fun onLoad(params: AdvtParams?) {
        val activity = activity

        if (activity != null) {
            when {
                !activity.isConnected -> notifyLoadFailed(NetworkError)
                else -> loadAd2(params ?: AdvtParams())
            }
        } else {
            notifyLoadFailed(InvalidStateError)
        }
    }

    protected abstract fun loadAd2(params: AdvtParams)
    protected abstract fun isReady(): Boolean
    protected abstract fun showAd()
}
