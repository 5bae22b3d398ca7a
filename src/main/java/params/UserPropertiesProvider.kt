package params

/**
 * The user properties the promo config requests carry; EmptyParams gives none.
 */
interface UserPropertiesProvider {
    fun getDefaultParams(): Map<String, String>
}
