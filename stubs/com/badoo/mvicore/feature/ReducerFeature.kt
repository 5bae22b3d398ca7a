// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: a feature whose wishes go straight to the reducer.
package com.badoo.mvicore.feature

import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.Reducer
import io.reactivex.Observable

/** Each wish is its own action and effect; [newsPublisher] sees the wish and the new state. */
open class ReducerFeature<Wish : Any, State : Any, News : Any>(
    initialState: State,
    reducer: Reducer<State, Wish>,
    bootstrapper: Bootstrapper<Wish>? = null,
    newsPublisher: SimpleNewsPublisher<Wish, State, News?>? = null
) : BaseFeature<Wish, Wish, Wish, State, News>(
    initialState = initialState,
    bootstrapper = bootstrapper,
    wishToAction = { wish -> wish },
    actor = { _, wish -> Observable.just(wish) },
    reducer = reducer,
    newsPublisher = newsPublisher?.let { publisher -> { wish: Wish, _: Wish, state: State -> publisher(wish, state) } }
) {
    /** News from a wish and the state it led to, or null. */
    abstract class SimpleNewsPublisher<in Wish, in State, out News> : (Wish, State) -> News?
}
