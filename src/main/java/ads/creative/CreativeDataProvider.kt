package ads.creative

/**
 * An entity for storing creative data.
 */
interface CreativeDataProvider {

    /**
     * Implementations expose the creative's id, name, slug, type and language.
     */
    val data:CreativeData
}
