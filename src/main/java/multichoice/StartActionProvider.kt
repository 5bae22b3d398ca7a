/*
 * Emits a single Empty action to start loading the onboarding feature.
 */
package multichoice

import io.reactivex.Observable
import promo.onboarding.state.Wish as MultiChoicePagesAction

class StartActionProvider : () -> Observable<MultiChoicePagesAction> {
    override fun invoke(): Observable<MultiChoicePagesAction> = Observable.just(MultiChoicePagesAction.Empty)
}
