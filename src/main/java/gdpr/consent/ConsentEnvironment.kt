package gdpr.consent

/**
 * Environment for collecting information about the user agreement.
 *
 * @param url URL from which the consent settings are downloaded.
 */
enum class ConsentEnvironment private constructor(url: String) {

    /**
     * Uses the production url.
     */
    PROD("https://consent.prod.example"),

    /**
     * Debugging value, use the development url.
     */
    DEV("https://consent.dev.example");

    /**
     * Set once from the constructor argument, so each environment has one fixed endpoint.
     */
    val url: String

    init {
        this.url = url
    }
}
