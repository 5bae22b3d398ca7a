package com.dradario.custompromos.config.entities.data.placement

/**
 * The kind of a placement, told apart by its JSON keys: a fixed set of event numbers, or a
 * repetition from a starting number.
 */
internal enum class PlacementTypeEntity {
    FIXED_SET,
    REPEATED
}
