package parser

/**
 * Reads a config value (a JSON object, array or plain value) into a [T]; registered per class for
 * the types the feature reader cannot read by itself.
 */
interface Parser<T> {
    fun parse(value: Any): T
}
