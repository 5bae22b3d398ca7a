/*
 * Keeps a pending-cancel record in a private SharedPreferences file: a need-to-cancel flag, a
 * cancel-all flag and a SKU. A purchaser reads hasToken, isConfirmed and orderToken at startup and
 * calls clear once cleanup succeeds.
 */
package app.billing2

import android.content.Context

class CancelPurchaseStorage(context: Context) : PurchaseStore {

    private val preferences = context.getSharedPreferences(
            CANCEL_PURCHASE_PREFS,
            Context.MODE_PRIVATE
    )

    override var isConfirmed: Boolean
        get() = preferences.getBoolean(NEED_TO_CANCEL_ALL, false)
        set(isNeed) {
            preferences.edit().putBoolean(NEED_TO_CANCEL, isNeed).apply()
        }

    override val orderToken: String
        get() = preferences.getString(SKU_FOR_CANCEL, "")!!

    /**
     * True while the need-to-cancel flag is set; writes use apply, so they are saved
     * asynchronously.
     */
    override fun hasToken(): Boolean = preferences.getBoolean(NEED_TO_CANCEL, false)

    fun setNeedToCancelAll(isNeed: Boolean) {
        preferences.edit().putBoolean(NEED_TO_CANCEL_ALL, isNeed).apply()
    }

    fun setSkuForCancel(sku: String) {
        preferences.edit().putString(SKU_FOR_CANCEL, sku).apply()
    }

    /**
     * Resets both flags and the SKU in one edit, so hasToken turns false.
     */
    override fun clear() {
        preferences.edit()
                .putBoolean(NEED_TO_CANCEL, false)
                .putBoolean(NEED_TO_CANCEL_ALL, false)
                .putString(SKU_FOR_CANCEL, "")
                .apply()
    }

    companion object {

        private const val NEED_TO_CANCEL = "NEED_TO_CANCEL"
        private const val NEED_TO_CANCEL_ALL = "NEED_TO_CANCEL_ALL"
        private const val SKU_FOR_CANCEL = "SKU_FOR_CANCEL"
        private const val CANCEL_PURCHASE_PREFS = "CANCEL_PURCHASE_PREFS"
    }
}
