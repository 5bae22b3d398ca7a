package app.analytics.session

/**
 * A session number provider that counts sessions; the session number is the count.
 */
interface SessionCounter : SessionNumberProvider {
    fun count(): Int

    override val sessionNumber: Int
        get() = count()
}
