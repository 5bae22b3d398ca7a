package app.retry

import io.reactivex.functions.BiFunction

/**
 * A two-argument decision of the config loader's retry: usable wherever Rx takes a [BiFunction].
 */
fun interface RetryDecider<T1, T2, R> : BiFunction<T1, T2, R>
