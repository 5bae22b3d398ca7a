/*
 * Helpers: a lazy delegate without locking, for single-thread use, and a string-to-Long id parse
 * that skips non-numeric entries.
 */
package app.util

inline fun <T> lazyUnsynchronized(noinline initializer: () -> T): Lazy<T> {
  return lazy(LazyThreadSafetyMode.NONE, initializer)
}

fun Set<String>.parsePackIds(): Set<Long> {
  return asSequence()
      .filter(NumericIdFilter)
      .map(LongIdParser)
      .toSet()
}
