// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: a feature takes wishes, maps them to actions, lets the actor produce effects, reduces
// them into the state and publishes news.
package com.badoo.mvicore.feature

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.PostProcessor
import com.badoo.mvicore.element.Reducer
import com.badoo.mvicore.element.WishToAction
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Consumes wishes; as an ObservableSource it gives the current state first, then every new one.
 * [news] gives one-off news from the moment of subscription.
 */
open class BaseFeature<Wish : Any, Action : Any, Effect : Any, State : Any, News : Any>(
    initialState: State,
    bootstrapper: Bootstrapper<Action>? = null,
    private val wishToAction: WishToAction<Wish, Action>,
    private val actor: Actor<State, Action, Effect>,
    private val reducer: Reducer<State, Effect>,
    private val postProcessor: PostProcessor<Action, Effect, State>? = null,
    private val newsPublisher: NewsPublisher<Action, Effect, State, News>? = null
) : Consumer<Wish>, ObservableSource<State>, Disposable {

    private val stateSubject = BehaviorSubject.createDefault(initialState)
    private val newsSubject = PublishSubject.create<News>()
    private val disposables = CompositeDisposable()
    private val lock = Any()

    val state: State
        get() = stateSubject.value!!

    val news: ObservableSource<News> = newsSubject.hide()

    init {
        if (bootstrapper != null) {
            disposables.add(bootstrapper().subscribe { action -> execute(action) })
        }
    }

    override fun accept(wish: Wish) {
        if (!isDisposed) execute(wishToAction(wish))
    }

    override fun subscribe(observer: Observer<in State>) {
        stateSubject.subscribe(observer)
    }

    private fun execute(action: Action) {
        val observer = object : DisposableObserver<Effect>() {
            override fun onNext(effect: Effect) = handle(action, effect)

            override fun onError(error: Throwable) {
                disposables.delete(this)
                RxJavaPlugins.onError(error)
            }

            override fun onComplete() {
                disposables.delete(this)
            }
        }
        disposables.add(observer)
        actor(state, action).subscribe(observer)
    }

    private fun handle(action: Action, effect: Effect) {
        if (isDisposed) return
        val newState = synchronized(lock) {
            reducer(state, effect).also { stateSubject.onNext(it) }
        }
        newsPublisher?.invoke(action, effect, newState)?.let { newsSubject.onNext(it) }
        postProcessor?.invoke(action, effect, newState)?.let { execute(it) }
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean = disposables.isDisposed
}
