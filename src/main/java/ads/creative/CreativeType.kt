package ads.creative

/**
 * A type of the creative.
 */
enum class CreativeType {
    /**
     * Renaming a constant changes the string its name and valueOf use.
     */
    NOTIFICATION_ALERT,

    SYSTEM_ALERT,

    IMAGE_BANNER,

    INAPP_HTML
}
