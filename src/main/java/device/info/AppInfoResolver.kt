/*
 * Declares app version lookups, first-launch recording hooks and the number of days since the
 * recorded start.
 */
package device.info

/**
 * Abstract getter of application's information.
 */
interface AppInfoResolver {

    fun getCurrentVersionName(): String

    fun getVersionCode(): Int

    fun getVersionName(): String

    fun recordVersionName()

    fun recordAppStart()

    fun getDaysSinceReset(): Int
}
