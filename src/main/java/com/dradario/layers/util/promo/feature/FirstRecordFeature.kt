/*
 * Feature keyed "first_record" that holds only a pack name tagged "default_pack_name", with the
 * same default as DefaultPackOnLaunchFeature.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class FirstRecordFeature : Feature {

    override val key: String = KEY

    @FieldAlias("default_pack_name")
    var defaultPackName: String = DEFAULT_PACK_NAME

    companion object {
        const val KEY = "first_record"
        private const val DEFAULT_PACK_NAME = "sparkleeyes"
    }
}
