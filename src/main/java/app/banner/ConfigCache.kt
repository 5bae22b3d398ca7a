package app.banner

/**
 * Keeps downloaded configs and HTML banners by key (a file name or asset path) between runs.
 */
interface ConfigCache {
    fun contains(key: String): Boolean

    /** The stored value as the given type, or null when nothing is stored or it cannot be read. */
    operator fun <T> get(key: String, type: Class<T>): T?

    fun save(key: String, value: Any)
}
