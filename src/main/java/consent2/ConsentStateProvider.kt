/*
 * Turns consent-completion callbacks into an Observable for the EnabledStateProvider contract. The
 * listener registered at construction pushes each completed flag into a BehaviorRelay, and
 * observeEnabled exposes that relay.
 */
package consent2

import app.consent.ConsentFlow
import app.consent2.ConsentListener
import com.jakewharton.rxrelay2.Relay
import splash.EnabledStateProvider
import io.reactivex.Observable
class ConsentStateProvider(
    consentManager: ConsentFlow
) : EnabledStateProvider {

    // Emits whether the consent flow has been completed.
    private val stateRelay: Relay<Boolean> = com.jakewharton.rxrelay2.BehaviorRelay.create()

    init {
        val listener = object : ConsentListener {
            override fun onConsentUpdated() {
            }

            override fun onAnalyticsChanged(enabled: Boolean) {
            }

            override fun onAdvertisingChanged(enabled: Boolean) {
            }

            override fun onCompletedChanged(completed: Boolean) {
                stateRelay.accept(completed)
            }
        }

        consentManager.addConsentListener(listener)
    }

    private val state: Observable<Boolean> = stateRelay

    /**
     * The relay never completes or errors, and each new subscriber gets only the latest flag.
     * Before the first completion callback, subscribers receive nothing.
     */
    override fun observeEnabled(): Observable<Boolean> = state
}
