package gdpr.consent

import java.io.Serializable

/**
 * <p>The LegalUrls object is container of urls to legal documents.</p>
 *
 * @param privacyPolicyUrl        Url ot privacyPolicy document
 * @param termsOfUseUrl           Url ot termsOfUse document
 */
class LegalUrls(
        val privacyPolicyUrl: String,
        val termsOfUseUrl: String)
    : Serializable
