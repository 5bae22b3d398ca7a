package app.session

import java.util.concurrent.TimeUnit

/** Default configuration values for [SessionModule]. */
object SessionDefaults {
    /** Default inactivity timeout (10 minutes) before starting a new session. */
    val defaultTimeoutMillis: Long = TimeUnit.MINUTES.toMillis(10)
}
