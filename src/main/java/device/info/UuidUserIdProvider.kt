/*
 * Supplies a persistent user ID: a random UUID is created on the first request, saved to the
 * holder, and returned unchanged on every later call.
 */
package device.info

import storage.limits.ValueHolder
import java.util.UUID

class UuidUserIdProvider(private val userUuidHolder: ValueHolder<String>) : UserIdProvider {

    override fun getUserId(): String {
        return getOrCreateUserId()
    }

    private fun getOrCreateUserId(): String {
        var userId = userUuidHolder.value
        if (userId == null) {
            userId = generateUuid()
            userUuidHolder.value = userId
        }
        return userId
    }

    private fun generateUuid() = UUID.randomUUID().toString()
}
