package ads

/**
 * Callbacks for one interstitial load or show through AdPresenter.
 */
interface ValvaBexListener {
    fun onAdLoaded()

    fun onAdFailedToLoad()

    fun onAdUnavailable()

    fun onAdShown()

    fun onAdClicked()

    fun onAdClosed()
}
