/*
 * Accepts only strings that parse as Long, including negatives; overflowing values are rejected.
 */
package app.util

object NumericIdFilter : Function1<String, Boolean> {
  override fun invoke(it: String): Boolean =
      it.toLongOrNull() != null
}
