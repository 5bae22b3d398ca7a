package ads2

/**
 * Gives the ads layer the number of the current app session.
 */
interface SessionNumberSource {
    fun getSessionNumber(): Int
}
