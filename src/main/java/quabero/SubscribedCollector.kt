// SafeCollector is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package quabero

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Runs block against upstream and then passes subscription on to the next collector down the
 * chain.
 */
class SubscribedCollector<T>(
    var upstream: FlowCollector<T>,
    var block: suspend FlowCollector<in T>.() -> Unit
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        upstream.emit(value)
    }

    suspend fun subscribe() {
        // SafeCollector wraps upstream so that emissions inside block are checked against the
        // current coroutine context.
        val collector = SafeCollector(upstream, coroutineContext)

        try {
            collector.block()
        } catch (e: Throwable) {
            // The collector is released on failure too, before the error is rethrown.
            collector.releaseIntercepted()
            throw e
        }

        // The recursion into a nested upstream happens only after this block has completed
        // normally.
        collector.releaseIntercepted()

        (upstream as? SubscribedCollector<*>)?.subscribe()
    }
}
