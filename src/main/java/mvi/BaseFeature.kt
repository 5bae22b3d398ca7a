package mvi

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.PostProcessor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.element.WishToAction

/**
 * The MVICore feature under the names AcademyMapFeature gives its parts.
 */
open class BaseFeature<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    stateSource: Bootstrapper<Action>? = null,
    initialStateFactory: WishToAction<Wish, Action>,
    actor: Actor<State, Action, Effect>,
    stateReducer: Reducer<State, Effect>,
    newsReducer: PostProcessor<Action, Effect, State>? = null,
    newsProducer: NewsPublisher<Action, Effect, State, News>? = null
) : com.badoo.mvicore.feature.BaseFeature<Wish, Action, Effect, State, News>(
    initialState, stateSource, initialStateFactory, actor, stateReducer, newsReducer, newsProducer
)
