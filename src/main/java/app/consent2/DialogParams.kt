/*
 * Bundles what ConsentController.configure needs to show a consent dialog. It keeps privacyParams
 * and passes the whole object to the navigator.
 */
package app.consent2

import com.dradario.gdpr.android.controller.CustomDialogParams
import gdpr.consent.ConsentMode
import gdpr.consent.LegalUrls
import gdpr.consent.PrivacyParams

data class DialogParams(
    val appName: String,
    val accessMode: ConsentMode,
    val appLegalInfo: LegalUrls,
    val privacyParams: PrivacyParams,
    val customDialogParams: CustomDialogParams? = null
)
