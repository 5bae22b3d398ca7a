/*
 * A tag-based logging contract with debug, warn and error levels, where the throwable defaults to
 * null.
 */
package app.billing3

interface Logger2 {
    fun debug(tag: String, message: String)
    fun warn(tag: String, message: String, throwable: Throwable? = null)
    fun error(tag: String, message: String, throwable: Throwable? = null)
}
