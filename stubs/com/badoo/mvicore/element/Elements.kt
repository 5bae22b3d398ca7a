// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: the function shapes a feature is built from.
package com.badoo.mvicore.element

import io.reactivex.Observable

/** Actions a feature starts with, on its creation. */
typealias Bootstrapper<Action> = () -> Observable<Action>

/** Turns a wish from outside into an action. */
typealias WishToAction<Wish, Action> = (wish: Wish) -> Action

/** Does the work of an action in the given state and tells what happened, as effects. */
typealias Actor<State, Action, Effect> = (state: State, action: Action) -> Observable<out Effect>

/** The new state after an effect. */
typealias Reducer<State, Effect> = (state: State, effect: Effect) -> State

/** A follow-up action for an effect in the new state, or null. */
typealias PostProcessor<Action, Effect, State> = (action: Action, effect: Effect, state: State) -> Action?

/** A one-off piece of news for an effect in the new state, or null. */
typealias NewsPublisher<Action, Effect, State, News> = (action: Action, effect: Effect, state: State) -> News?
