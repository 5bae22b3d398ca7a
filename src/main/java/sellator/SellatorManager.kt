package sellator

/**
 * Asks the sellator server whether this user holds a subscription shared from a sibling app.
 * Blocking: call it off the main thread. Any failure (offline, server error, bad answer) counts as
 * not subscribed.
 */
class SellatorManager(
    private val client: SellaTorClient,
    private val applicationId: String,
    private val userId: () -> String
) {

    fun isEnabled(): Boolean = try {
        client.fetchSubscriptionStatus(applicationId, userId()).let { it.success && it.subscribed }
    } catch (e: Exception) {
        false
    }
}
