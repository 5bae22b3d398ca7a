/*
 * Wraps a numeric pack id as a PackKey whose key is its decimal string.
 */
package ads

class PackId(private val packId: Long) : PackKey {

    override fun getKey(): String {
        return packId.toString()
    }
}
