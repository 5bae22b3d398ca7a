package academy2

import app.academy.state.AcademyIntent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Each invoke builds new OpenPack and Close intents for this packId.
 */
class PremiumRequestSource(private val packId: Long) : () -> Observable<AcademyIntent> {
    companion object {
        /**
         * 5000 ms, that is 5 seconds between OpenPack and Close.
         */
        private const val PREMIUM_UNLOCK_DELAY_MS = 5000L
    }
    // Opens the pack right away and emits Close after the delay on the main thread.
    override fun invoke(): Observable<AcademyIntent> {
        val immediate = Observable.just(AcademyIntent.OpenPack(packId))
        val delayed = Observable.just(AcademyIntent.Close)
            .delay(PREMIUM_UNLOCK_DELAY_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        return Observable.merge(immediate, delayed)
    }
}
