package com.dradario.custompromos.annotations.model

/**
 * How a promo value is matched to an enum constant's name.
 */
enum class NamePolicy {
    EQUALS,
    IGNORE_CASE
}
