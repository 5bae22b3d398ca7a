/*
 * Feature keyed "animated_tutorial"; its enabled flag is a constructor parameter, false by
 * default.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class AnimatedTutorialFeature(

    @FieldAlias("enabled")
    var enabled: Boolean = false

) : Feature {

    override val key = KEY

    companion object {
        const val KEY = "animated_tutorial"
    }
}
