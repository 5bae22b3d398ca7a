/*
 * Converts analytics parameters into a Bundle: null parameters give null, the subscription value
 * event gets a fixed USD currency plus a numeric value, and any other event copies each entry as a
 * string.
 */
package analytics2

import android.os.Bundle

internal class DefaultBundleMapper : BundleMapper {

    private fun toBundle(params: Map<String, String>): Bundle {
        return Bundle().apply {
            params.forEach { (key, value) -> putString(key, value) }
        }
    }

    override fun map(event: String, params: Map<String, String>?): Bundle? {
        if (params == null) return null
        return when (event) {
            SUBS_MONETIZATION_VALUE_EVENT -> {
                Bundle().apply {
                    putString(CURRENCY, CURRENCY_USD)
                    // A missing or non-numeric revenue string falls back to 0.0; for example
                    // "4.99" becomes 4.99 and "abc" becomes 0.0.
                    putDouble(VALUE, params[AF_REVENUE]?.toDoubleOrNull() ?: 0.0)
                }
            }
            else -> {
                return toBundle(params)
            }
        }
    }
}

private const val SUBS_MONETIZATION_VALUE_EVENT = "subs_monetization_value"
private const val AF_REVENUE = "af_revenue"
private const val VALUE = "value"
private const val CURRENCY = "currency"
private const val CURRENCY_USD = "USD"
