/*
 * Open IapException subtype with a message, so callers can catch it separately.
 */
package app.billing2

open class IapInitException(message: String) : IapException(message)
