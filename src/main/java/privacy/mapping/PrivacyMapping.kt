/*
 * Converts privacy settings into consent params. Each PrivacyLink becomes a PrivacyItem of its
 * title and url, and the advtLinks and analyticsLinks lists are mapped separately with their order
 * kept.
 */
package privacy.mapping

import com.dradario.gdpr.st.PrivacyLink
import com.dradario.gdpr.st.PrivacySettingsFeature
import gdpr.consent.PrivacyItem
import gdpr.consent.PrivacyParams

internal fun PrivacyLink.toLinkParams(): PrivacyItem {
    return PrivacyItem(
        title,
        url
    )
}

internal fun PrivacySettingsFeature.toPrivacyParams(): PrivacyParams {
    return PrivacyParams(
        advtLinks.map { it.toLinkParams() },
        analyticsLinks.map { it.toLinkParams() }
    )
}
