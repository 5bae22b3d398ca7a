package gdpr.consent

/**
 * The consent mode defining how the lib should handle consents.
 */
enum class ConsentMode {
    /**
     * Values carry no data of their own and differ only by name.
     */
    STRICT,

    LIGHT
}
