/*
 * Wraps MVICore's BaseFeature so that subclasses can hand in their parts under these parameter
 * names. Each constructor argument goes straight to BaseFeature in the same order. The
 * bootstrapper, post-processor and news publisher are optional and default to null.
 */
package app.presenter

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.PostProcessor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.element.WishToAction
import com.badoo.mvicore.feature.BaseFeature
import io.reactivex.ObservableSource

/**
 * The MVICore feature under the names MyMusicPresenter gives its parts; news() is its news stream.
 */
open class BasePresenter<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    stateSupplier: Bootstrapper<Action>? = null,
    viewStateFactory: WishToAction<Wish, Action>,
    epic: Actor<State, Action, Effect>,
    reducer: Reducer<State, Effect>,
    actionMapper: PostProcessor<Action, Effect, State>? = null,
    newsMapper: NewsPublisher<Action, Effect, State, News>? = null
) : BaseFeature<Wish, Action, Effect, State, News>(
    initialState, stateSupplier, viewStateFactory, epic, reducer, actionMapper, newsMapper
) {
    /**
     * Returns the inherited news stream typed only as ObservableSource, so callers can subscribe
     * to it without reaching the feature's other members.
     */
    fun news(): ObservableSource<News> = news
}
