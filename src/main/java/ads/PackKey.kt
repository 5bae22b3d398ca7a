/*
 * Supplies a string key for a pack; implementations may return null.
 */
package ads

interface PackKey {

    fun getKey(): String?
}
