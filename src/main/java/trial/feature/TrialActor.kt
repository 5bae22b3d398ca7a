/*
 * Turns each purchase event into a stream of effects drawn from remote config, pack, billing,
 * network and settings sources, mostly delivered on the Android main thread. The initial load
 * yields the sku that later steps use; the network check and the purchase read it from TrialState.
 * Paywall wishes branch to idling, closing, exiting or showing the privacy policy.
 */
package trial.feature

import app.category.PackRepository
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.purchase.state.PaywallState
import app.purchase.state.PurchaseEvent
import app.purchase.state.PurchaseState
import app.purchase.state.TrialState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import onboarding.PromoType2
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseUseCase

class TrialActor(
    private val remoteConfig: FeatureCache,
    private val purchaseRepository: PurchaseUseCase,
    private val networkStateRepository: NetworkChecker,
    private val appSettingsRepository: PremiumSettings,
    private val purchaseActionsInterceptor: PurchaseActionsInterceptor,
    private val packsRepository: PackRepository
) : Function2<TrialState, PurchaseEvent, Observable<out PurchaseState>> {

    /**
     * The when has no else branch, so each new PurchaseEvent subtype must get a branch here.
     */
    override fun invoke(state: TrialState, action: PurchaseEvent): Observable<out PurchaseState> {
        return when (action) {
            is PurchaseEvent.Purchase2 -> buyProduct(action.sku)
            is PurchaseEvent.Dismiss -> loadInitialData()
            is PurchaseEvent.Restore -> handleTrialState(state)
            is PurchaseEvent.Close -> purchase(state)
            is PurchaseEvent.Wish -> handleWish(action.wish, state)
        }
    }

    /**
     * If any of the four Singles fails, the zip fails and no onboarding effect is emitted.
     */
    private fun loadInitialData(): Observable<PurchaseState> {
        return Singles.zip(
            remoteConfig.onboardingFeature(),
            remoteConfig.supportToolsFeature(),
            packsRepository.getAcademyPacks().map(packNamesMapper),
            remoteConfig.isAnimatedTutorialEnabled(),
            initialDataCombiner
        )
            .cast(PurchaseState::class.java)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Purchased follows only a completed network check. A failed check becomes NoConnection,
     * carrying the stored sku and the error, instead of ending the stream.
     */
    private fun handleTrialState(state: TrialState): Observable<PurchaseState> {
        return networkStateRepository.checkNetworkAvailable()
            .andThen(Observable.defer { Observable.just<PurchaseState>(PurchaseState.Purchased) })
            .onErrorReturn { PurchaseState.NoConnection(state.sku, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Error is emitted and restorePurchases runs only after onboarding is saved as passed. A save
     * failure propagates and skips both.
     */
    private fun closeTrial2(): Observable<PurchaseState> =
        appSettingsRepository.markOnboardingPassedAndSaveVersion()
            .andThen(Observable.just<PurchaseState>(PurchaseState.Error))
            .doOnNext { purchaseActionsInterceptor.restorePurchases() }
            .observeOn(AndroidSchedulers.mainThread())

    private fun observePrivacyPolicy(): Observable<PurchaseState> =
        remoteConfig.supportToolsFeature()
            .toObservable()
            .map(privacyPolicyMapper)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Onboarding is marked passed only after a successful purchase. A failure in either step
     * becomes ProductBuyFailure; otherwise Restored follows.
     */
    private fun purchase(state: TrialState): Observable<PurchaseState> = purchaseRepository.purchaseProduct(state.sku, state.purchaseSource)
        .andThen(appSettingsRepository.markOnboardingPassedAndSaveVersion())
        .toSingleDefault<PurchaseState>(PurchaseState.Restored)
        .onErrorReturn(::errorEffect)
        .toObservable()
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Every query failure resubscribes after five seconds with no retry limit, so query errors
     * never reach the effect stream.
     */
    private fun buyProduct(sku: String): Observable<PurchaseState> =
        purchaseRepository.queryProduct(sku)
            .retryWhen(retryDelayer)
            .map(purchaseResultMapper)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Dismissed emits Idle at once, without the main-thread switch that the other branches apply.
     */
    private fun handleWish(wish: PaywallState, state: TrialState): Observable<PurchaseState> = when (wish) {
        is PaywallState.Dismissed -> Observable.just<PurchaseState>(PurchaseState.Idle)
        is PaywallState.Shown -> closeTrial2()
        is PaywallState.Closed -> onExit2(state)
        is PaywallState.Opened -> observePrivacyPolicy()
    }

    /**
     * An ONBOADRING source gives Loading, which later becomes Unknown news and a back step. Any
     * other source gives Error and Store news. restorePurchases runs in either case.
     */
    private fun onExit2(state: TrialState): Observable<PurchaseState> =
        Observable.just<PurchaseState>(if (state.purchaseSource == PromoType2.ONBOADRING) PurchaseState.Loading else PurchaseState.Error)
            .doOnNext { purchaseActionsInterceptor.restorePurchases() }
            .observeOn(AndroidSchedulers.mainThread())

    private fun errorEffect(t: Throwable) = PurchaseState.ProductBuyFailure(t)

}
