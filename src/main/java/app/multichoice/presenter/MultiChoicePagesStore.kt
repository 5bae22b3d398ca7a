/*
 * MVICore feature for the multi-choice pages. Incoming ScreenEvents are wrapped as Wish.Request
 * actions, and the bootstrapper supplies actions at start. MultiChoiceActionHandler turns actions
 * into MultiChoiceIntent effects using the remote config, the reducer folds those effects into
 * state, and EffectToNewsMapper emits OnboardingEvent news.
 */
package app.multichoice.presenter

import academy.model.ButtonConfig
import app.promo2.FeatureCache
import multichoice.EffectToNewsMapper
import multichoice.MultiChoiceActionHandler
import multichoice.MultiChoiceStateReducer
import multichoice.StartActionProvider
import promo.onboarding.state.MultiChoiceIntent
import promo.onboarding.state.MultiChoicePagesState
import promo.onboarding.state.OnboardingEvent
import promo.onboarding.state.ScreenEvent
import promo.onboarding.state.Wish

class MultiChoicePagesStore(
    remoteConfig: FeatureCache,
    argument: ButtonConfig
) : com.badoo.mvicore.feature.BaseFeature<ScreenEvent, Wish, MultiChoiceIntent, MultiChoicePagesState, OnboardingEvent>(
    initialState = MultiChoicePagesState.fromArgument(argument),
    bootstrapper = StartActionProvider(),
    wishToAction = { Wish.Request(it) },
    actor = MultiChoiceActionHandler(remoteConfig),
    reducer = MultiChoiceStateReducer(),
    newsPublisher = EffectToNewsMapper()
)
