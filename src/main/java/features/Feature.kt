package features

/**
 * A remote-config feature, stored and looked up by its key.
 */
interface Feature {

    val key: String
}
