/*
 * Holds academy settings under the key "academy" and is Serializable.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature
import java.io.Serializable

class AcademyFeature : Feature, Serializable {

    override val key: String = KEY

    /**
     * Stays 100 unless something assigns another value.
     */
    @FieldAlias("min_level_accuracy")
    var minAccuracy = DEFAULT_MIN_LEVEL_ACCURACY

    companion object {
        const val KEY = "academy"

        private const val DEFAULT_MIN_LEVEL_ACCURACY = 100
    }
}
