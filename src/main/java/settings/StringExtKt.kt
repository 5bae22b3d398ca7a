/*
 * Turns null into the literal "undefined"; any non-null string, even an empty one, passes through
 * unchanged.
 */
package settings

fun String?.orUndefined() = this ?: "undefined"
