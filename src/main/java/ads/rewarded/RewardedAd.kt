/*
 * Adapts an AppLovin MAX rewarded ad to the PrecacheBannerAd base, which drives it through
 * requestAd, loadAd2, isReady and showAd. requestAd must run first, because it creates the
 * MaxRewardedAd and attaches the listener. Until then, loading and showing do nothing and isReady
 * is false. The inner listener turns MAX callbacks into the base class's notify calls and passes a
 * granted reward to the optional RewardListener.
 */
package ads.rewarded

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import ads2.Advt
import ads2.AdvtType
import ads2.PrecacheBannerAd
import maxerror.MaxErrorMapper

class RewardedAd(activity: Activity) : PrecacheBannerAd(activity, AdvtType.REWARDED_VIDEO) {

    /**
     * Null until requestAd runs with a live activity, so every call below goes through it with
     * safe calls.
     */
    private var maxRewardedAd: MaxRewardedAd? = null

    /**
     * Filled from the displayed ad in onAdDisplayed, and stays null before the first display.
     */
    override var networkName: String? = null
        private set

    private var rewardListener: RewardListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    override fun isReady() = maxRewardedAd?.isReady == true

    override fun loadAd2(advtParams: Advt.AdvtParams) {
        maxRewardedAd?.loadAd()
    }

    override fun showAd() {
        maxRewardedAd?.showAd()
    }

    /**
     * Applies only to ads created by later requestAd calls; an already created MaxRewardedAd keeps
     * whatever listener it was given.
     */
    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    fun setRewardListener(listener: RewardListener) {
        rewardListener = listener
    }

    override fun onReset() {
        super.onReset()
        maxRewardedAd?.destroy()
    }

    override fun requestAd(adId: String) {
        // If the activity is gone, no ad is created and the field keeps its previous value.
        activity?.let { activity ->
            maxRewardedAd =
                MaxRewardedAd.getInstance(adId, activity)
                    .apply {
                        setListener(RewardedAdListener())
                        revenueListener?.let { setRevenueListener(it) }
                    }
        }
    }

    inner class RewardedAdListener : MaxRewardedAdListener {
        override fun onRewardedVideoStarted(ad: MaxAd?) {
            // Rewarded video ad view displayed
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {
        }

        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            // Only a reward callback reaches the RewardListener; the started and completed
            // callbacks do nothing.
            rewardListener?.onRewarded()
        }

        override fun onAdLoaded(ad: MaxAd?) {
            // An ad is loaded (precached)
            notifyAdLoaded()
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // An ad failed to load (precache)
            notifyLoadFailed(MaxErrorMapper.map(error))
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            // A rewarded video ad is shown
            networkName = ad?.networkName
            notifyAdOpened()
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            // A rewarded video ad failed to show
            notifyShowFailed(MaxErrorMapper.map(error))
        }

        override fun onAdClicked(ad: MaxAd?) {
            // A user clicked on a rewarded video ad
            notifyAdClicked()
        }

        override fun onAdHidden(ad: MaxAd?) {
            // A rewarded video ad was closed
            notifyAdClosed()
        }
    }
}
