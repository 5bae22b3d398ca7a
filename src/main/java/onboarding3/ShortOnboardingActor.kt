/*
 * Turns onboarding actions into click effects for the short onboarding flow. A wish becomes one
 * immediate effect: Skip gives Next and Continue gives Later. A dismiss action reads the
 * onboarding feature from the feature cache and emits a text-button effect carrying its
 * short-onboarding button text, delivered on the Android main thread. The current state is passed
 * in but never read.
 */
package onboarding3

import app.onboarding.state.OnBoardingAction
import app.onboarding.state.OnBoardingClick
import app.onboarding.state.OnBoardingWish
import app.onboarding.state.ShortOnBoardingState
import app.promo2.FeatureCache
import com.dradario.layers.util.promo.feature.OnboardingFeature
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ShortOnboardingActor(private val remoteConfig: FeatureCache) :
    (ShortOnBoardingState, OnBoardingAction) -> Observable<out OnBoardingClick> {

    override fun invoke(
        state: ShortOnBoardingState,
        action: OnBoardingAction
    ): Observable<out OnBoardingClick> = when (action) {
        is OnBoardingAction.WishAction -> handleWish(action.wish)
        is OnBoardingAction.Dismiss -> observeOnboardingFeature()
    }

    /**
     * The feature result is mapped to a TextButton, then turned into an Observable so this branch
     * has the same return type as the wish branch; observeOn makes the effect arrive on the main
     * thread.
     */
    private fun observeOnboardingFeature(): Observable<OnBoardingClick.TextButton> {
        return remoteConfig.onboardingFeature()
            .map(OnboardingTextMapper::invoke)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun handleWish(wish: OnBoardingWish): Observable<out OnBoardingClick> = when (wish) {
        OnBoardingWish.Skip -> Observable.just(OnBoardingClick.Next)
        OnBoardingWish.Continue -> Observable.just(OnBoardingClick.Later)
    }

    private object OnboardingTextMapper : (OnboardingFeature) -> OnBoardingClick.TextButton {
        override fun invoke(feature: OnboardingFeature): OnBoardingClick.TextButton =
            OnBoardingClick.TextButton(feature.shortOnBoardingButtonText)
    }

}
