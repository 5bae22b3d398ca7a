package component

/**
 * A component that may become available later; handlers run once it is (at once if it already is).
 */
interface DeferredComponent<T> {

    fun whenAvailable(handler: Handler<T>)

    fun interface Handler<T> {
        fun handle(component: Provider<T>)
    }

    fun interface Provider<T> {
        fun get(): T
    }
}
