/*
 * Feature keyed "default_packs_progress" with one enabled flag, false unless it is set.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class DefaultPacksProgressFeature : Feature {

    @FieldAlias("enabled")
    var enabled: Boolean = false

    override val key = KEY

    companion object {
        const val KEY = "default_packs_progress"
    }

}
