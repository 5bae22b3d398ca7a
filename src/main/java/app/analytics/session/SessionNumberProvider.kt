package app.analytics.session

/**
 * Gives the number of the current session.
 */
interface SessionNumberProvider {
    val sessionNumber: Int
}
