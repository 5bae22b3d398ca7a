package feature

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.element.WishToAction
import com.badoo.mvicore.feature.BaseFeature

/**
 * The MVICore feature under the names DashboardViewModel gives its parts.
 */
open class StateViewModel<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    initialActionSupplier: Bootstrapper<Action>? = null,
    actionMapper: WishToAction<Wish, Action>,
    actor: Actor<State, Action, Effect>,
    reducer: Reducer<State, Effect>,
    newsPublisher: NewsPublisher<Action, Effect, State, News>? = null
) : BaseFeature<Wish, Action, Effect, State, News>(
    initialState, initialActionSupplier, actionMapper, actor, reducer, newsPublisher = newsPublisher
)
