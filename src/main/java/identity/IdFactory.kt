/*
 * Creates a fresh identifier from a random UUID string and the current wall-clock time in
 * milliseconds.
 */
package identity

import java.util.UUID

internal class IdFactory {

    fun createId(): DradarioId {
        val uuid = UUID.randomUUID().toString()
        val timeCreatedMillis = System.currentTimeMillis()
        return DradarioId(uuid, timeCreatedMillis)
    }

}
