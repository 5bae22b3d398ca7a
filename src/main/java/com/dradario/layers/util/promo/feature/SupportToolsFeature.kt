/*
 * Keeps the support email and the terms and privacy links under the key "support", each starting
 * from a companion default.
 */
package com.dradario.layers.util.promo.feature

import features.Feature
import promo.annotations.FieldAlias

class SupportToolsFeature : Feature {

    override val key: String = KEY

    /**
     * The companion is declared above the properties, but its constants are compile-time values,
     * so the defaults below are always available.
     */
    companion object {
        const val KEY = "support"

        private const val DEFAULT_EMAIL = "support@studio.example"

        private const val DEFAULT_TERMS_OF_USE = "https://studio.example/terms-of-services/"

        private const val DEFAULT_PRIVACY_POLICY = "https://studio.example/privacy-policy/"
    }
    @FieldAlias("email")
    var email: String = DEFAULT_EMAIL
    @FieldAlias("terms_of_use_url")
    var termOfUseUrl: String = DEFAULT_TERMS_OF_USE
    @FieldAlias("privacy_policy_url")
    var privacyPolicyUrl: String = DEFAULT_PRIVACY_POLICY

}
