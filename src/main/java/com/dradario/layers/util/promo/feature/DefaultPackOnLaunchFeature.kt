/*
 * Feature keyed "default_pack_on_launch" that pairs an on/off flag, off by default, with a pack
 * name defaulting to "sparkleeyes".
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class DefaultPackOnLaunchFeature : Feature {

    override val key: String = KEY

    @FieldAlias("enabled")
    var isEnabled: Boolean = DEFAULT_ENABLED

    /**
     * The class does not tie this field to isEnabled; it keeps its value either way.
     */
    @FieldAlias("pack_name")
    var defaultPackName: String = DEFAULT_PACK_NAME

    companion object {
        const val KEY = "default_pack_on_launch"

        private const val DEFAULT_ENABLED = false
        private const val DEFAULT_PACK_NAME = "sparkleeyes"
    }
}
