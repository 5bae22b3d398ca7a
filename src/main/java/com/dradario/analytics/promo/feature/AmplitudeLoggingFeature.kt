package com.dradario.analytics.promo.feature

import features.Feature
import promo.annotations.FieldAlias

/**
 * Remote switch for Amplitude logging; the start-up epic enables or disables the analyst from it.
 */
class AmplitudeLoggingFeature : Feature {

    override val key: String = KEY

    @FieldAlias("enabled")
    var isLoggingEnabled: Boolean = true

    companion object {
        const val KEY = "amplitude_logging"
    }
}
