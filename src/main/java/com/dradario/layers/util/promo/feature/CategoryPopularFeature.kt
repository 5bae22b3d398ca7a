/*
 * Feature keyed "category_popular" with a single isEnabled flag tagged "enabled", off by default
 * through DEFAULT_ENABLED.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class CategoryPopularFeature : Feature {

    override val key: String = KEY

    @FieldAlias("enabled")
    var isEnabled: Boolean = DEFAULT_ENABLED

    companion object {
        const val KEY = "category_popular"

        private const val DEFAULT_ENABLED = false
    }
}
