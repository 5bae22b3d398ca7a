// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: a source joined to a consumer, optionally through a mapper.
package com.badoo.mvicore.binder

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Everything [from] emits goes to [to], mapped by [transformer] when there is one; a null from the
 * mapper is dropped.
 */
class Connection<Out : Any, In : Any>(
    val from: ObservableSource<out Out>,
    val to: Consumer<in In>,
    val transformer: ((Out) -> In?)? = null
) {
    @Suppress("UNCHECKED_CAST")
    internal fun connect(): Disposable =
        Observable.wrap(from as ObservableSource<Out>).subscribe { value ->
            val mapped = if (transformer != null) transformer.invoke(value) else value as In
            if (mapped != null) to.accept(mapped)
        }
}

/** `source to consumer using mapper`: the pair joined through the mapper. */
infix fun <Out : Any, In : Any> Pair<ObservableSource<out Out>, Consumer<in In>>.using(
    transformer: (Out) -> In?
): Connection<Out, In> = Connection(first, second, transformer)
