/*
 * Groups the advtLinks and analyticsLinks lists; toString gives the data-class default text.
 */
package gdpr.consent

data class PrivacyParams(val advtLinks: List<PrivacyItem>, val analyticsLinks: List<PrivacyItem>) {

    override fun toString(): String {
        return "PrivacyParams(advtLinks=$advtLinks, analyticsLinks=$analyticsLinks)"
    }
}
