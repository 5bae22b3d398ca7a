/*
 * Lists the two placement kinds a PlacementData can carry.
 */
package app.placement

enum class PlacementType {
    FIXED_SET, REPEATED
}
