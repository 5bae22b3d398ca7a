/*
 * A Feature with key "privacy_settings" that carries two lateinit PrivacyLink arrays, advtLinks
 * and analyticsLinks, each tagged with a FieldAlias name.
 */
package com.dradario.gdpr.st

import promo.annotations.FieldAlias
import features.Feature

internal class PrivacySettingsFeature : Feature {

    override val key = "privacy_settings"

    @FieldAlias("advt_links")
    lateinit var advtLinks: Array<PrivacyLink>

    @FieldAlias("analytics_links")
    lateinit var analyticsLinks: Array<PrivacyLink>
}
