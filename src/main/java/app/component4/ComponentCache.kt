/*
 * Lazily builds one instance through the provider on first getInstance and returns it until
 * clear() drops it.
 */
package app.component4

internal class ComponentCache<T>(val componentClass: Class<T>, private val provider: () -> T) {

    private var instance: T? = null

    fun getInstance(): T {
        if (instance == null) {
            instance = provider()
        }
        return instance!!
    }

    fun clear() {
        instance = null
    }
}
