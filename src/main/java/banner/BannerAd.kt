/*
 * Adapts an AppLovin MAX banner to BannerAdView. requestAd builds a MaxAdView for a unit id and
 * attaches the listeners, onLoad starts loading it, obtainView hands it out and onReset destroys
 * it. The inner AdListener turns MAX callbacks into the base class's notify calls and records the
 * serving network on load. requestAd has to run before onLoad, because until then adView is null
 * and onLoad does nothing.
 */
package banner

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import ads2.Advt
import ads2.BannerAdView
import maxerror.toAdvtError

/**
 * AppLovin MAX banner: the view is made by requestAd, so a revenue listener set before that call
 * reaches it.
 */
class BannerAd(activity: Activity) : BannerAdView<MaxAdView>(activity) {

    private var adView: MaxAdView? = null

    private var revenueListener: MaxAdRevenueListener? = null

    override var networkName: String? = null
        private set

    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    override fun requestAd(adId: String) {
        // When the activity is gone, no view is made and adView keeps its previous value.
        val activity = activity ?: return
        adView = MaxAdView(adId, activity).apply {
            setListener(AdListener())
            // Attached only while the view is built. A listener set after requestAd reaches only
            // views built by later requestAd calls.
            revenueListener?.let { setRevenueListener(it) }
        }
    }

    override fun onLoad(params: Advt.AdvtParams?) {
        adView?.loadAd()
    }

    override fun obtainView(): MaxAdView? = adView

    override fun onReset() {
        super.onReset()
        adView?.destroy()
    }

    inner class AdListener : MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            // Set before notifyAdLoaded, so code reacting to that notification reads this ad's
            // network. A null ad sets it to null.
            networkName = ad?.networkName
            notifyAdLoaded()
        }

        /**
         * The nullable MaxError goes to toAdvtError as it is, including null.
         */
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) = notifyLoadFailed(error.toAdvtError())

        override fun onAdDisplayed(ad: MaxAd?) = notifyAdOpened()

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = notifyShowFailed(error.toAdvtError())

        override fun onAdHidden(ad: MaxAd?) = notifyAdClosed()

        override fun onAdClicked(ad: MaxAd?) = notifyAdClicked()

        /**
         * Expand and collapse are not reported to the base class.
         */
        override fun onAdExpanded(ad: MaxAd?) = Unit

        override fun onAdCollapsed(ad: MaxAd?) = Unit
    }
}
