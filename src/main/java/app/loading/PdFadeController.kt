/*
 * Merges page-loading and interstitial-ad-loading streams into one loading flag, using a mutable
 * pdFadeEnabled field that loading values write and ad values read. Ad-closed events separately
 * trigger a rebuild of the fade signal.
 */
package app.loading

import ads.AdPresenter
import pdfade.PdFadeSignal
import purchase2.PurchaseEventSource
import io.reactivex.Observable

class PdFadeController(
    loadingInterceptor: LoadingInterceptor,
    purchaseActionsObserver: PurchaseEventSource,
    advtInterstitialAdsManager: AdPresenter
) {

    private var pdFadeEnabled = true
    private val pdFadeSignal = PdFadeSignal()

    private val loadingState = loadingInterceptor.observeLoading()
    private val interstitialState = advtInterstitialAdsManager.isAdLoadingObservable

    val purchaseActions = purchaseActionsObserver.observeEvents()
    /**
     * The rebuild runs only while something subscribes to pdFadeUpdates.
     */
    val pdFadeUpdates = advtInterstitialAdsManager.isAdClosedObservable
        .doOnNext { pdFadeSignal.rebuild() }

    /**
     * Values are tagged with their source (1 for page loading, 2 for ad loading) so the map can
     * tell them apart.
     */
    val loadingResult: Observable<Boolean> = Observable
        .merge(
            loadingState.map { it to 1 },
            interstitialState.map { it to 2 }
        )
        .map { (isLoading, source) ->
            if (source == 1) {
                // Page loading in progress turns pdFadeEnabled off until a false value arrives.
                pdFadeEnabled = !isLoading
                isLoading
            } else {
                // Example: page loading emits true, so pdFadeEnabled is false; an ad value of
                // false then still emits true.
                resolveLoading(isLoading)
            }
        }

    private fun resolveLoading(isLoading: Boolean): Boolean = if (!pdFadeEnabled && !isLoading) true else isLoading
}
