package app.promo2

import io.reactivex.functions.Function
/** Error handler that always falls back to the given default value. */
internal class DefaultOnError<T, R>(private val defaultValue: T) : Function<Throwable, T> {

    /**
     * The throwable is ignored, so every failure maps to the same shared default instance.
     */
    override fun apply(e: Throwable): T = defaultValue
}
