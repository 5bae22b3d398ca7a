/*
 * Pairs a title with a url, one entry in the PrivacyParams lists.
 */
package gdpr.consent

data class PrivacyItem(val title: String, val url: String)
