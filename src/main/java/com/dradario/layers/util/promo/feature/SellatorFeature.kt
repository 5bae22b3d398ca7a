/*
 * Feature keyed "multisubscriptions" with one enabled flag off by default; KEY is private to the
 * class.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class SellatorFeature : Feature {

    @FieldAlias("enabled")
    var enabled: Boolean = false

    override val key = KEY

    private companion object {
        const val KEY = "multisubscriptions"
    }

}
