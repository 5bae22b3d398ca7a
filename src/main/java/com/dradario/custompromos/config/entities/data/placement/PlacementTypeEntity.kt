package com.dradario.custompromos.config.entities.data.placement

/**
 * How a placement fires: on a fixed set of event numbers, or repeatedly from a start number.
 */
internal enum class PlacementTypeEntity {
    FIXED_SET,
    REPEATED
}
