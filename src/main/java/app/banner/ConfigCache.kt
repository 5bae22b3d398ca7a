package app.banner

/**
 * A small key-value cache of the promo SDK: config responses and HTML banners, each under a key.
 */
interface ConfigCache {

    fun contains(key: String): Boolean

    operator fun <T> get(key: String, clazz: Class<T>): T?

    fun save(key: String, value: Any)
}
