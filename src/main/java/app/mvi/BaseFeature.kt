package app.mvi

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.PostProcessor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.element.WishToAction

/**
 * The MVICore feature under the names TrialPresenter gives its parts.
 */
open class BaseFeature<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    stateToEventMapper: Bootstrapper<Action>? = null,
    publisher: WishToAction<Wish, Action>,
    actor: Actor<State, Action, Effect>,
    reducer: Reducer<State, Effect>,
    effectToActionMapper: PostProcessor<Action, Effect, State>? = null,
    newsReducer: NewsPublisher<Action, Effect, State, News>? = null
) : com.badoo.mvicore.feature.BaseFeature<Wish, Action, Effect, State, News>(
    initialState, stateToEventMapper, publisher, actor, reducer, effectToActionMapper, newsReducer
)
