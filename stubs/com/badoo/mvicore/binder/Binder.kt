// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: connects sources to consumers, for as long as its lifecycle is live.
package com.badoo.mvicore.binder

import com.badoo.mvicore.binder.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Without a lifecycle, each binding is live at once until [dispose]. With one, all bindings are
 * made on each BEGIN and dropped on each END; a binding added while live is made at once.
 */
class Binder(lifecycle: Lifecycle? = null) : Disposable {

    private val connections = mutableListOf<Connection<*, *>>()
    private var live = CompositeDisposable()
    private var isLive = lifecycle == null
    private var disposed = false
    private val lifecycleDisposable: Disposable? = lifecycle?.let {
        Observable.wrap(it).subscribe { event ->
            when (event) {
                Lifecycle.Event.BEGIN -> begin()
                Lifecycle.Event.END -> end()
                null -> Unit
            }
        }
    }

    fun <T : Any> bind(connection: Pair<ObservableSource<out T>, Consumer<in T>>) {
        bind(Connection(connection.first, connection.second))
    }

    fun <Out : Any, In : Any> bind(connection: Connection<Out, In>) {
        if (disposed) return
        connections += connection
        if (isLive) live.add(connection.connect())
    }

    private fun begin() {
        if (isLive || disposed) return
        isLive = true
        connections.forEach { live.add(it.connect()) }
    }

    private fun end() {
        if (!isLive) return
        isLive = false
        live.dispose()
        live = CompositeDisposable()
    }

    override fun dispose() {
        disposed = true
        lifecycleDisposable?.dispose()
        end()
        connections.clear()
    }

    override fun isDisposed(): Boolean = disposed
}
