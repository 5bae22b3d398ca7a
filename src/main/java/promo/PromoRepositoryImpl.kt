/*
 * Stores web-to-app attribution fields and per-sku prices in one private shared preferences file,
 * and tells a single listener whenever new web-to-app data is saved.
 */
package promo

import android.content.Context
import app.promo.PromoRepository
import app.promo.Web2AppData

/**
 * Keeps the web-to-app data and the sku price map in shared preferences. The promo id is the
 * web-to-app token; nothing stored reads as empty data and no prices.
 */
class PromoRepositoryImpl(context: Context) : PromoRepository {

    private val prefs = context.applicationContext.getSharedPreferences("promo_repository", Context.MODE_PRIVATE)
    /**
     * Only one listener is held; a later setMetadataListener call replaces the earlier one.
     */
    private var listener: PromoRepository.Web2AppDataListener? = null

    override fun setMetadataListener(listener: PromoRepository.Web2AppDataListener) {
        this.listener = listener
    }

    override fun getWeb2AppData(): Web2AppData = Web2AppData(
        token = prefs.getString(KEY_TOKEN, "").orEmpty(),
        mediaSource = prefs.getString(KEY_MEDIA_SOURCE, "").orEmpty(),
        campaign = prefs.getString(KEY_CAMPAIGN, "").orEmpty(),
        storeCountry = prefs.getString(KEY_STORE_COUNTRY, "").orEmpty()
    )

    override fun getPromoId(): String = prefs.getString(KEY_TOKEN, "").orEmpty()

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * getWeb2AppData call right after this already returns the new values.
     */
    override fun setWeb2AppData(data: Web2AppData) {
        prefs.edit()
            .putString(KEY_TOKEN, data.token)
            .putString(KEY_MEDIA_SOURCE, data.mediaSource)
            .putString(KEY_CAMPAIGN, data.campaign)
            .putString(KEY_STORE_COUNTRY, data.storeCountry)
            .apply()
        listener?.onWeb2AppData(data)
    }

    /**
     * Merges into what is stored: skus missing from revenueMap keep their old prices, nothing is
     * removed, and an empty map writes nothing.
     */
    override fun setRevenueMap(revenueMap: Map<String, Float>) {
        val editor = prefs.edit()
        revenueMap.forEach { (sku, price) -> editor.putFloat(KEY_PRICE_PREFIX + sku, price) }
        editor.apply()
    }

    /**
     * The contains check lets a stored price of 0f read as 0f, while a sku that was never priced
     * reads as null.
     */
    override fun getPrice(sku: String): Float? =
        if (prefs.contains(KEY_PRICE_PREFIX + sku)) prefs.getFloat(KEY_PRICE_PREFIX + sku, 0f) else null

    private companion object {
        const val KEY_TOKEN = "web2app_token"
        const val KEY_MEDIA_SOURCE = "web2app_media_source"
        const val KEY_CAMPAIGN = "web2app_campaign"
        const val KEY_STORE_COUNTRY = "web2app_store_country"
        const val KEY_PRICE_PREFIX = "price_"
    }
}
