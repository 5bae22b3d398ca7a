/*
 * Holds the consent dialog's settings and round-trips them through a Bundle. toBundle writes each
 * field under a private key and fromBundle reads them back under the same keys, so the two methods
 * and the key constants must change together.
 */
package gdpr

import android.os.Bundle
import com.dradario.gdpr.android.controller.CustomDialogParams
import gdpr.consent.ConsentMode
import gdpr.consent.DialogType
import gdpr.consent.LegalUrls

internal class DialogConfig(
    val customDialogParams: CustomDialogParams?,
    val dialogType: DialogType,
    val appName: String,
    val age: Int?,
    val themeResId: Int,
    val appLegalInfo: LegalUrls,
    val accessMode: ConsentMode
) {

    fun toBundle(): Bundle {
        return Bundle().apply {
            putParcelable(KEY_PARAMS, customDialogParams)
            putString(KEY_APP_NAME, appName)
            putSerializable(KEY_AGE, age)
            // The mode is stored as its ordinal, so reordering the ConsentMode constants changes
            // what stored bundles decode to.
            putInt(KEY_ACCESS_MODE, accessMode.ordinal)
            putInt(KEY_THEME_RES_ID, themeResId)
            putSerializable(KEY_LEGAL_INFO, appLegalInfo)
            putSerializable(KEY_DIALOG_TYPE, dialogType)
        }
    }

    companion object {

        private const val KEY_PARAMS = "custom_dialog_params"
        private const val KEY_APP_NAME = "app_name"
        private const val KEY_AGE = "age"
        private const val KEY_ACCESS_MODE = "access_mode"
        private const val KEY_THEME_RES_ID = "theme_res_id"
        private const val KEY_LEGAL_INFO = "app_legal_info"
        private const val KEY_DIALOG_TYPE = "dialog_type"

        /**
         * A missing app name becomes an empty string, a missing theme falls back to the consent
         * theme, a missing access mode reads as 0 and so picks the first ConsentMode, and age may
         * come back null. The legal info and dialog type are cast to non-null types, so a bundle
         * without them throws.
         */
        fun fromBundle(bundle: Bundle): DialogConfig {
            return DialogConfig(
                customDialogParams = bundle.getParcelable(KEY_PARAMS),
                appName = bundle.getString(KEY_APP_NAME, ""),
                age = bundle.getSerializable(KEY_AGE) as Int?,
                themeResId = bundle.getInt(KEY_THEME_RES_ID, StyleIds.Theme_Al_gdpr_ConsentAppTheme),
                accessMode = ConsentMode.values()[bundle.getInt(KEY_ACCESS_MODE)],
                appLegalInfo = bundle.getSerializable(KEY_LEGAL_INFO) as LegalUrls,
                dialogType = bundle.getSerializable(KEY_DIALOG_TYPE) as DialogType
            )
        }
    }
}
