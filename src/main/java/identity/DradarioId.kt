/*
 * Holds an identifier string paired with its creation time in epoch milliseconds.
 */
package identity

data class DradarioId(
    val uuid: String,
    val timeCreatedInMillis: Long
)
