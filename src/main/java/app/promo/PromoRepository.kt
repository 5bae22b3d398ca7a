/*
 * Contract for storing Web2App attribution data, a promo id and a sku-to-price map, plus a
 * listener that is handed Web2AppData.
 */
package app.promo

interface PromoRepository {

    interface Web2AppDataListener {
        fun onWeb2AppData(data: Web2AppData)
    }

    /**
     * @param listener Callback of promo-params
     */
    fun setMetadataListener(listener: Web2AppDataListener)

    fun getWeb2AppData(): Web2AppData

    /**
     * @return promo-param id.
     */
    fun getPromoId(): String

    fun setWeb2AppData(data: Web2AppData)

    /**
     * Keys are sku strings. getPrice returns Float?, so a lookup can report that a sku has no
     * price.
     */
    fun setRevenueMap(revenueMap: Map<String, Float>)

    fun getPrice(sku: String): Float?
}
