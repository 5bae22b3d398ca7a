/*
 * Wraps a MAX interstitial in the shared precache ad lifecycle and forwards MAX callbacks to the
 * base class's notify methods. requestAd must run before loadAd2, showAd or isReady do anything,
 * because until then the ad is null and those calls do nothing or return false. The network name
 * stays null until an ad is displayed.
 */
package interstitial

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import maxerror.MaxErrorMapper
import ads2.Advt
import ads2.AdvtType
import ads2.PrecacheBannerAd

class InterstitialAd(activity: Activity) : PrecacheBannerAd(activity, AdvtType.INTERSTITIAL) {

    private var ad: MaxInterstitialAd? = null

    private var revenueListener: MaxAdRevenueListener? = null

    override var networkName: String? = null

    fun networkName(): String? {
        return networkName
    }


    override fun isReady(): Boolean {
        return ad?.isReady ?: false
    }

    override fun loadAd2(params: Advt.AdvtParams) {
        ad?.loadAd()
    }

    override fun showAd() {
        ad?.showAd()
    }

    /**
     * A revenue listener is attached only if it was set before this call. Setting it afterwards
     * does not reach an ad that already exists.
     */
    override fun requestAd(adId: String) {
        ad = MaxInterstitialAd(adId, activity).apply {
            setListener(AdListener())

            revenueListener?.let {
                setRevenueListener(it)
            }
        }
    }


    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }


    override fun onReset() {
        super.onReset()

        ad?.destroy()
    }


    /**
     * Maps MAX errors through MaxErrorMapper so that the base class receives them in its own form.
     */
    inner class AdListener : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd) = notifyAdLoaded()

        override fun onAdLoadFailed(id: String?, error: MaxError) = notifyLoadFailed(MaxErrorMapper.map(error))

        override fun onAdDisplayed(ad: MaxAd?) {
            // The serving network is only known once an ad is displayed, so it is captured here.
            networkName = ad?.networkName

            notifyAdOpened()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = notifyShowFailed(MaxErrorMapper.map(error))

        override fun onAdHidden(ad: MaxAd) = notifyAdClosed()

        override fun onAdClicked(ad: MaxAd) = notifyAdClicked()
    }
}
