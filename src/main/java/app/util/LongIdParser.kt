/*
 * Parses a string to Long; throws NumberFormatException unless NumericIdFilter passed it first.
 */
package app.util

object LongIdParser : Function1<String, Long> {
  override fun invoke(p1: String): Long {
    return p1.toLong()
  }
}
