/*
 * Reads the device's primary locale and classifies Chinese locales as Simplified or Traditional;
 * from Nougat the script subtag decides, while earlier versions rely on the country code.
 */
package app.ui.util2

import android.content.Context
import java.util.Locale

val Context.locale: Locale
    get() = if (isNougatOrLater) {
        // From Nougat the configuration holds a locale list; index 0 is the top-priority locale.
        resources.configuration.locales.get(0)
    } else {
        resources.configuration.locale
    }

val Locale.isChinese get() = language == Locale.CHINESE.language

val Locale.isChineseSimplified
    get() = matchesChineseScript("Hans") {
        // Any country other than Taiwan counts as Simplified, for example zh-CN, zh-SG or an empty
        // country.
        it != Locale.TRADITIONAL_CHINESE.country
    }

val Locale.isChineseTradition
    get() = matchesChineseScript("Hant") {
        it == Locale.TRADITIONAL_CHINESE.country
    }

// Before Nougat the script is not reliable, so the country decides
fun Locale.matchesChineseScript(
    requiredScript: String,
    additionalCountryPrediction: (String) -> Boolean
) = when {

    !isChinese -> false

    // The comparison ignores case, so "hans" also matches "Hans".
    isNougatOrLater -> script.equals(requiredScript, true)

    else -> additionalCountryPrediction(country)
}
