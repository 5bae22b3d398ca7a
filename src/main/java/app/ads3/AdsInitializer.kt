/*
 * Starts the AppLovin SDK with MAX mediation and builds the enabled ad formats once the SDK
 * reports it is ready. The constructor merges the given revenue listeners into one
 * MultiAdRevenueListener, sets the mediation provider, then passes an SdkInitListener to
 * initializeSdk. That listener creates banner, interstitial and rewarded ads in that order, gives
 * each the shared revenue listener, and hands the list to the callback.
 */
package app.ads3

import ads.revenue.MultiAdRevenueListener
import ads.rewarded.RewardedAd
import ads2.Advt
import android.app.Activity
import banner.BannerAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import interstitial.InterstitialAd

class AdsInitializer(
    activity: Activity,
    enableBanner: Boolean = true,
    enableInterstitial: Boolean = true,
    enableRewarded: Boolean = true,
    adRevenueListeners: List<MaxAdRevenueListener>,
    initListener: AdsInitCallback
) {
    class SdkInitListener(
        private val enableBanner: Boolean,
        private val activity: Activity,
        private val revenueListener: MultiAdRevenueListener,
        private val enableInterstitial: Boolean,
        private val enableRewarded: Boolean,
        private val initListener: AdsInitCallback,
    ) : AppLovinSdk.SdkInitializationListener {

        /**
         * Runs only after SDK initialization; with all three flags false the callback still fires,
         * with an empty list.
         */
        override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
            val initializedAds = mutableListOf<Advt>().apply {

                if (enableBanner) {
                    val banner = BannerAd(activity).apply { shown(true) }
                    banner.setRevenueListener(revenueListener)
                    add(banner)
                }

                if (enableInterstitial) {
                    val interstitial = InterstitialAd(activity).apply { shown(true) }
                    interstitial.setRevenueListener(revenueListener)
                    add(interstitial)
                }

                if (enableRewarded) {
                    val rewarded = RewardedAd(activity).apply { shown(true) }
                    rewarded.setRevenueListener(revenueListener)
                    add(rewarded)
                }

            }
            initListener.onInitialized(initializedAds)
        }
    }

    interface AdsInitCallback {
        fun onInitialized(enabledAds: List<Advt>)
    }

    /**
     * The merged listener is built before the SDK starts, so every ad created later reports
     * revenue to all listeners passed in.
     */
    init {
        val revenueListener = MultiAdRevenueListener().apply {
            adRevenueListeners.forEach { addListener(it) }
        }
        // The provider is set on the instance before initializeSdk is called, so it is in place
        // when initialization begins.
        AppLovinSdk.getInstance(activity).setMediationProvider("max")
        AppLovinSdk.initializeSdk(
            activity,
            SdkInitListener(
                enableBanner,
                activity,
                revenueListener,
                enableInterstitial,
                enableRewarded,
                initListener
            )
        )
    }
}
