/*
 * Pairs a title with a name to satisfy the Named interface.
 */
package app.ads2

class NamedTitle(
    override val title: String,
    override val name: String
) : Named
