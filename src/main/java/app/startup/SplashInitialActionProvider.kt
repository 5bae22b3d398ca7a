/*
 * Emits a single Ready action and then completes, as the splash flow's initial action.
 */
package app.startup

import app.splash.SplashIntent as SplashAction
import io.reactivex.Observable

internal class SplashInitialActionProvider : () -> Observable<SplashAction> {
    override fun invoke(): Observable<SplashAction> = Observable.just(SplashAction.Ready)
}
