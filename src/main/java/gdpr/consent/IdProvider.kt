package gdpr.consent

/**
 * Gives the user id passed to the consent accepted analytics event.
 */
interface IdProvider {
    fun getId(): String
}
