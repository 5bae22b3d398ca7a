/*
 * Invokes an RxJava Consumer, logging any Exception under the CONSUMER tag instead of rethrowing.
 */
package app.ui.util2

import logging.LogSink
import io.reactivex.functions.Consumer

fun <T> Consumer<T>.safeAccept(value: T, logger: LogSink) {
    try {
        accept(value)
    } catch (e: Exception) {
        logger.exception("CONSUMER", e)
    }
}
