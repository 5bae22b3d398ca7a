/*
 * Declares the single source of the user ID that is placed in config requests.
 */
package device.info

interface UserIdProvider {

    fun getUserId(): String
}
