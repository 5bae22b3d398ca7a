package app.ads2

/**
 * Something shown under a title and known by a name.
 */
interface Named {
    val title: String
    val name: String
}
