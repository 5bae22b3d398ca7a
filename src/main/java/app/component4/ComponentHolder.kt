package app.component4

/**
 * Holder of a component that is released once the holder is finally destroyed.
 */
interface ComponentHolder {

    /**
     * Class of the held component
     */
    fun getComponentClass(): Class<*>
}
