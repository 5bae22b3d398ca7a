/*
 * Sets up the short onboarding screen as an MVICore feature. Each wish is wrapped as an action for
 * the actor built on the FeatureCache, and the reducer folds the actor's click effects into
 * ShortOnBoardingState. The news mapper publishes one-off results. When the feature starts, the
 * bootstrapper pushes a Dismiss action.
 */
package app.onboarding3

import app.onboarding.state.OnBoardingClick
import app.onboarding.state.OnBoardingResult
import app.onboarding.state.OnBoardingWish
import app.onboarding.state.OnBoardingAction as ShortOnBoardingAction
import app.onboarding.state.ShortOnBoardingState
import app.promo2.FeatureCache
import onboarding3.ShortOnboardingActor
import onboarding3.ShortOnboardingNewsMapper
import onboarding3.ShortOnboardingStateReducer
import com.badoo.mvicore.feature.BaseFeature
import io.reactivex.Observable
class ShortOnBoardingPresenter(
    remoteConfig: FeatureCache
) : BaseFeature<OnBoardingWish, ShortOnBoardingAction, OnBoardingClick,
        ShortOnBoardingState, OnBoardingResult>(
    initialState = ShortOnBoardingState(),
    bootstrapper = StartActionSupplier,
    wishToAction = ActionMapper,
    actor = ShortOnboardingActor(remoteConfig),
    reducer = ShortOnboardingStateReducer(),
    newsPublisher = ShortOnboardingNewsMapper()
) {
    /**
     * Emits a single Dismiss action when the feature starts, before any wish from the view.
     */
    private object StartActionSupplier : () -> Observable<ShortOnBoardingAction> {
        override fun invoke(): Observable<ShortOnBoardingAction> = Observable.just(ShortOnBoardingAction.Dismiss)
    }

    /**
     * Wraps each wish unchanged, so the actor tells view wishes apart from bootstrapper actions by
     * the WishAction wrapper.
     */
    private object ActionMapper : (OnBoardingWish) -> ShortOnBoardingAction {
        override fun invoke(wish: OnBoardingWish): ShortOnBoardingAction = ShortOnBoardingAction.WishAction(wish)
    }
}
