package academy2

import app.academy.state.AcademyIntent
import io.reactivex.Observable as l_2
import io.reactivex.android.schedulers.AndroidSchedulers as a_2
import java.util.concurrent.TimeUnit

/**
 * Each invoke builds new OpenPack and Close intents for this packId.
 */
class PremiumRequestSource(private val packId: Long) : () -> l_2<AcademyIntent> {
    companion object {
        /**
         * 5000 ms, that is 5 seconds between OpenPack and Close.
         */
        private const val PREMIUM_UNLOCK_DELAY_MS = 5000L
    }
    // Opens the pack right away and emits Close after the delay on the main thread.
    override fun invoke(): l_2<AcademyIntent> {
        val immediate = l_2.just(AcademyIntent.OpenPack(packId))
        val delayed = l_2.just(AcademyIntent.Close)
            .delay(PREMIUM_UNLOCK_DELAY_MS, TimeUnit.MILLISECONDS)
            .observeOn(a_2.mainThread())
        return l_2.merge(immediate, delayed)
    }
}
