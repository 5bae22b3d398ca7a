/*
 * A UserPropertiesProvider whose default parameters are always an empty map.
 */
package params

class EmptyParams : UserPropertiesProvider {
    override fun getDefaultParams(): Map<String, String> {
        return emptyMap<String, String>()
    }
}
