/*
 * Maps the default locale's country code to a consent dialog: listed codes get GDPR with a
 * per-country minAge, US gets CCPA with minAge 0, and every other code gets NONE with minAge 0.
 * ConsentResolver uses it as the fallback when the remote lookup yields nothing.
 */
package gdpr.consent

import java.util.Locale

internal object ConsentCountries {
    /**
     * Keys are uppercase two-letter region codes in the form Locale.country returns, and the
     * second argument of each entry fills minAge.
     */
    private val dialogsByCountry = mapOf(
        "AT" to ConsentDialog2(DialogType.GDPR, 14),
        "BE" to ConsentDialog2(DialogType.GDPR, 13),
        "BG" to ConsentDialog2(DialogType.GDPR, 14),
        "HR" to ConsentDialog2(DialogType.GDPR, 16),
        "CY" to ConsentDialog2(DialogType.GDPR, 14),
        "CZ" to ConsentDialog2(DialogType.GDPR, 15),
        "DK" to ConsentDialog2(DialogType.GDPR, 13),
        "EE" to ConsentDialog2(DialogType.GDPR, 13),
        "FI" to ConsentDialog2(DialogType.GDPR, 13),
        "FR" to ConsentDialog2(DialogType.GDPR, 15),
        "DE" to ConsentDialog2(DialogType.GDPR, 16),
        "GR" to ConsentDialog2(DialogType.GDPR, 15),
        "HU" to ConsentDialog2(DialogType.GDPR, 16),
        "IS" to ConsentDialog2(DialogType.GDPR, 13),
        "IE" to ConsentDialog2(DialogType.GDPR, 16),
        "IT" to ConsentDialog2(DialogType.GDPR, 14),
        "LV" to ConsentDialog2(DialogType.GDPR, 13),
        "LI" to ConsentDialog2(DialogType.GDPR, 16),
        "LT" to ConsentDialog2(DialogType.GDPR, 16),
        "LU" to ConsentDialog2(DialogType.GDPR, 16),
        "MT" to ConsentDialog2(DialogType.GDPR, 16),
        "NO" to ConsentDialog2(DialogType.GDPR, 13),
        "PL" to ConsentDialog2(DialogType.GDPR, 13),
        "PT" to ConsentDialog2(DialogType.GDPR, 13),
        "RO" to ConsentDialog2(DialogType.GDPR, 16),
        "SK" to ConsentDialog2(DialogType.GDPR, 16),
        "SI" to ConsentDialog2(DialogType.GDPR, 15),
        "ES" to ConsentDialog2(DialogType.GDPR, 13),
        "SE" to ConsentDialog2(DialogType.GDPR, 13),
        "CH" to ConsentDialog2(DialogType.GDPR, 16),
        "NL" to ConsentDialog2(DialogType.GDPR, 16),
        "GB" to ConsentDialog2(DialogType.GDPR, 13),
        // CCPA
        "US" to ConsentDialog2(DialogType.CCPA, 0)
    )

    internal fun forCurrentLocale(): ConsentDialog2 {
        val currentLocale = Locale.getDefault()
        // The default locale is read on every call, so a later change is seen; a missing or
        // unlisted country, such as CA, falls through to NONE.
        val country = currentLocale.country
        return dialogsByCountry[country]
            ?: ConsentDialog2(DialogType.NONE, 0)
    }
}
