/*
 * Loads the set of unlocked ids as strings in one synchronous call.
 */
package persistence

interface UnlockedIdsLoader {
    fun load(): Set<String>
}
