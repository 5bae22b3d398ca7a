// Stand-in for SQLDelight's RxJava 2 extensions (com.squareup.sqldelight:rxjava2-extensions 1.5.5,
// package com.squareup.sqldelight.runtime.rx), which is not served here. Same API: a Query becomes
// an Observable that emits the query on subscription and again each time the query's listeners are
// notified (a write through the generated queries); the mapTo* operators re-run the query.
@file:JvmName("RxQuery")

package com.squareup.sqldelight.runtime.rx

import com.squareup.sqldelight.Query
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.Optional
import java.util.concurrent.atomic.AtomicBoolean

@JvmName("toObservable")
@JvmOverloads
fun <T : Any> Query<T>.asObservable(scheduler: Scheduler = Schedulers.io()): Observable<Query<T>> =
    Observable.create(QueryOnSubscribe(this)).observeOn(scheduler)

private class QueryOnSubscribe<T : Any>(private val query: Query<T>) : ObservableOnSubscribe<Query<T>> {
    override fun subscribe(emitter: ObservableEmitter<Query<T>>) {
        val listener = QueryListenerAndDisposable(emitter, query)
        query.addListener(listener)
        emitter.setCancellable { listener.dispose() }
        emitter.onNext(query)
    }
}

private class QueryListenerAndDisposable<T : Any>(
    private val emitter: ObservableEmitter<Query<T>>,
    private val query: Query<T>
) : Query.Listener {
    private val disposed = AtomicBoolean()

    override fun queryResultsChanged() {
        if (!disposed.get()) emitter.onNext(query)
    }

    fun dispose() {
        if (disposed.compareAndSet(false, true)) query.removeListener(this)
    }
}

fun <T : Any> Observable<Query<T>>.mapToOne(): Observable<T> = map { it.executeAsOne() }

fun <T : Any> Observable<Query<T>>.mapToOneOrDefault(defaultValue: T): Observable<T> =
    map { it.executeAsOneOrNull() ?: defaultValue }

fun <T : Any> Observable<Query<T>>.mapToOptional(): Observable<Optional<T>> =
    map { Optional.ofNullable(it.executeAsOneOrNull()) }

fun <T : Any> Observable<Query<T>>.mapToList(): Observable<List<T>> = map { it.executeAsList() }

fun <T : Any> Observable<Query<T>>.mapToOneNonNull(): Observable<T> = flatMap {
    val result = it.executeAsOneOrNull()
    if (result == null) Observable.empty() else Observable.just(result)
}
