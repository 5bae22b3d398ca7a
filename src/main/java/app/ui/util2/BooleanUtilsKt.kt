/*
 * Collapse nullable Booleans to a definite value; isTrue treats null as false.
 */
package app.ui.util2

fun Boolean?.orDefault(defaultValue: Boolean) = this ?: defaultValue

val Boolean?.isTrue get() = orDefault(false)
