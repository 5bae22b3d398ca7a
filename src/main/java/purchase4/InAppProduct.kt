package purchase4

/**
 * Stores information about an in-app product.
 */
data class InAppProduct(
    val productId: String,
    val productType: String
) {

    /**
     * Prints "InApp" as the prefix instead of the class name that the data class would generate.
     */
    override fun toString(): String {
        return "InApp(productId=$productId, productType=$productType)"
    }
}
