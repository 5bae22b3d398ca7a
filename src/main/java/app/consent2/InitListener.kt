package app.consent2

import gdpr.consent.ConsentDialog2

/**
 *  Notifies application about consent types
 */
interface InitListener {

    /**
     * Runs on the consent-check thread, or at once if the result already exists.
     */
    fun onConsentResult(consentResult: ConsentDialog2)
}
