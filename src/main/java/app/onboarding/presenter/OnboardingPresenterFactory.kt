package app.onboarding.presenter

import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState
import app.onboarding.Transition
import news.presentation.IdentityStateReducer
import news.presentation.WishToNewsReducer
import com.badoo.mvicore.feature.ReducerFeature as b_2

/**
 * Starts from a default OnboardingState, with IdentityStateReducer for state and WishToNewsReducer
 * for wishes.
 */
class OnboardingPresenterFactory : b_2<OnboardingScreen, OnboardingState, Transition>(
    initialState = OnboardingState(),
    reducer = IdentityStateReducer(),
    newsPublisher = WishToNewsReducer()
)
