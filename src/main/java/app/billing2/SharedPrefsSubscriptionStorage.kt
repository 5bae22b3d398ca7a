/*
 * Stores the active trial subscription in its own private SharedPreferences file as a SKU plus an
 * absolute end time.
 */
package app.billing2

import android.content.Context

class SharedPrefsSubscriptionStorage(context: Context) : ActiveSubscriptionStorage {

    private val preferences = context.getSharedPreferences(
            "activeSubscriptionStorage",
            Context.MODE_PRIVATE
    )

    /**
     * End time is now plus the trial length; a 3-day trial gives now + 259,200,000 ms.
     */
    override fun saveSubscription(sku: String, freeTrialPeriodInMillis: Long) {
        preferences
                .edit()
                .putString(KEY_SKU, sku)
                .putLong(KEY_TRIAL_END_TIME, System.currentTimeMillis() + freeTrialPeriodInMillis)
                .apply()
    }

    override fun getActiveSku(): String? {
        return preferences.getString(KEY_SKU, null)
    }

    /**
     * Returns 0 when nothing is saved.
     */
    override fun getTrialEndTime(): Long {
        return preferences.getLong(KEY_TRIAL_END_TIME, 0L)
    }

    /**
     * Removes every key in this file, both SKU and end time.
     */
    override fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {

        private const val KEY_SKU = "sku"
        private const val KEY_TRIAL_END_TIME = "trialEndTime"
    }
}
