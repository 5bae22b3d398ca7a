/*
 * Bridges an ads facade to a single caller-supplied listener and exposes the loading and closed
 * states as observables. When the facade first reports that it is initialized, one AdvtListener is
 * registered. That listener forwards each ad event to whichever listener loadAd or trackImpression
 * set most recently. loadAd marks loading as true and posts the show request to the main thread,
 * and a load or a load failure sets it back to false. Ad events that happen before that first
 * initialization signal reach no listener.
 */
package ads

import android.os.Handler
import android.os.Looper
import ads2.Advt
import ads2.AdvtError
import ads2.AdvtListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class AdPresenter(
    private val adsFacade: AdsFacade,
    private val adLoadedLogger: AdFailureLogger
) {
    /**
     * Starts at false, so a new subscriber always gets a value at once. It stays true from loadAd
     * until onAdLoaded or onAdFailedToLoad.
     */
    private val isAdLoadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * A PublishSubject replays nothing, so only subscribers present when an ad closes see the
     * event.
     */
    private val isAdClosedSubject: Subject<Unit> = PublishSubject.create()

    val isAdLoadingObservable: Observable<Boolean> = isAdLoadingSubject.hide()
    val isAdClosedObservable: Observable<Unit> = isAdClosedSubject.hide()

    private var loadDisposable: Disposable = Disposables.empty()

    /**
     * Replaced on every loadAd or trackImpression call, so callbacks reach only the latest caller.
     * It stays null until the first call.
     */
    private var currentListener: ValvaBexListener? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        // firstElement followed by ignoreElement runs registerAdCallbacks once, on the first
        // emission. If the source completes without emitting, it still completes and registers.
        loadDisposable.dispose()
        // Ad callbacks are registered once the facade reports it is ready
        loadDisposable = adsFacade.adsInitialized().firstElement()
            .ignoreElement()
            .subscribeBy(onComplete = {
                registerAdCallbacks()
            })
    }

    fun loadAd(loadingSource: String, listener: ValvaBexListener) {
        currentListener = listener
        isAdLoadingSubject.onNext(true)
        // Posting to the main looper runs the facade call on the UI thread, even when loadAd is
        // called from another thread.
        handler.post { adsFacade.showInterstitialWhenReady(loadingSource) }
    }

    private fun registerAdCallbacks() {
        adsFacade.addAdListener(object : AdvtListener() {

            override fun onAdOpened(ad: Advt) {
                currentListener?.onAdShown()
            }

            override fun onAdLoaded(ad: Advt) {
                currentListener?.onAdLoaded()
                // The guard avoids emitting a repeated false when no loadAd call is pending.
                if (isAdLoadingSubject.value == true) isAdLoadingSubject.onNext(false)
            }

            override fun onAdClicked(ad: Advt) {
                currentListener?.onAdClicked()
            }

            override fun onAdFailedToShow(ad: Advt, error: AdvtError) {
                currentListener?.onAdUnavailable()
            }

            override fun onAdFailedToLoad(ad: Advt, error: AdvtError) {
                adLoadedLogger.logAdFailure(ad, error)
                isAdLoadingSubject.onNext(false)
                currentListener?.onAdFailedToLoad()
            }

            override fun onAdClosed(ad: Advt) {
                isAdClosedSubject.onNext(Unit)
                currentListener?.onAdClosed()
            }
        })
    }

    fun trackImpression(
        impressionSource: String,
        listener: ValvaBexListener
    ) {

        currentListener = listener

        handler.post {
            // Unlike loadAd, this hands the listener straight to the facade and leaves the loading
            // state untouched.
            adsFacade.showInterstitial(impressionSource, listener)
        }
    }
}
