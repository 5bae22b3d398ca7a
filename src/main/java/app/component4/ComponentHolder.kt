package app.component4

/**
 * Holder of a component that is released once the holder is finally destroyed.
 */
internal interface ComponentHolder {

    /**
     * Class of the held component
     */
    val componentClass: Class<*>
}
