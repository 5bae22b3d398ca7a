package pdfade

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * Signals that the audio fade has to be rebuilt, as after an interstitial ad has covered the
 * screen.
 */
class PdFadeSignal {

    private val rebuilds = PublishRelay.create<Unit>()

    fun rebuild() {
        rebuilds.accept(Unit)
    }

    fun observeRebuilds(): Observable<Unit> = rebuilds.hide()
}
