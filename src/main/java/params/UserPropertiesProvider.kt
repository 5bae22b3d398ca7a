package params

/**
 * Supplies the user properties sent with each remote config request.
 */
interface UserPropertiesProvider {
    fun getDefaultParams(): Map<String, String>
}
