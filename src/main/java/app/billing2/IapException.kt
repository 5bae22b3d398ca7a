/*
 * Open base runtime exception for billing errors, carrying a message.
 */
package app.billing2

open class IapException(message: String) : RuntimeException(message)
