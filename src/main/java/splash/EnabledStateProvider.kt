package splash

import io.reactivex.Observable

/**
 * Whether a flow (the consent flow) is enabled, that is completed; read by the start-up epic.
 */
interface EnabledStateProvider {

    fun observeEnabled(): Observable<Boolean>
}
