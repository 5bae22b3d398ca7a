/*
 * Null pointer error raised when a needed activity is null.
 */
package app.billing2

open class ContextMissingException : NullPointerException("Context missed. Activity is null")
