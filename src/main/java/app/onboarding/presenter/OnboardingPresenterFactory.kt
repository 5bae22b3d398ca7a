/*
 * MVICore ReducerFeature whose wishes are OnboardingScreen values and whose news is Transition,
 * starting from a no-argument OnboardingState; OnboardingBinder feeds its news to the news
 * handler.
 */
package app.onboarding.presenter

import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState
import app.onboarding.Transition
import news.presentation.IdentityStateReducer
import news.presentation.WishToNewsReducer
import com.badoo.mvicore.feature.ReducerFeature
class OnboardingPresenterFactory : ReducerFeature<OnboardingScreen, OnboardingState, Transition>(
    initialState = OnboardingState(),
    reducer = IdentityStateReducer(),
    newsPublisher = WishToNewsReducer()
)
