/*
 * Holds one named boolean gate and its value.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean
)
