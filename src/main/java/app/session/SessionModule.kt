package app.session

import android.app.Application
import kotlinx.coroutines.flow.MutableSharedFlow
import lifecycle.LifecycleCallbacks
import migration.SessionNumberMigrationStrategy
import session.SessionNumberStore
import sessionapi.SessionNumberManager
import kotlinx.coroutines.channels.BufferOverflow

/**
 * [SessionModule] tracks the [SessionNumber] of an Android [Application].
 *
 * Call [registerLifecycle] to register [LifecycleCallbacks] on the supplied [Application], so that
 * a new session starts on every launch and when the user returns after the timeout or after an
 * explicit exit. New session numbers are published through [sessionFlow].
 *
 * @param application Application used for session number persistence and lifecycle hooks.
 * @param sessionTimeoutMillis Time in the background before a new session is created. Defaults to
 * [SessionDefaults.defaultTimeoutMillis].
 */
class SessionModule(
    private val application: Application,
    private val sessionTimeoutMillis: Long = SessionDefaults.defaultTimeoutMillis,
    sessionNumberMigrationStrategy: SessionNumberMigrationStrategy,
) {

    /**
     * The same store serves as the tracker's counter and as numberManager.
     */
    private val numberStore: SessionNumberStore =
        SessionNumberStore(application, sessionNumberMigrationStrategy)

    val numberManager: SessionNumberManager
        get() = numberStore

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails: the newest number replaces the old, and
     * slow collectors see only the latest.
     */
    private val sessionChannel = MutableSharedFlow<SessionNumber>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Emits each new [SessionNumber]; the latest one is replayed to new collectors.
     */
    val sessionFlow: kotlinx.coroutines.flow.SharedFlow<SessionNumber>
        get() = sessionChannel

    /**
     * Register Android lifecycle callbacks to emit new session numbers
     */
    fun registerLifecycle() {
        // Each call registers another tracker on the same store, so calling twice increments twice
        // per session event.
        val lifecycleCallbacks =
            LifecycleCallbacks(
                SessionTracker(
                    sessionNumberHandler = numberStore,
                    sessionTimeoutMillis = sessionTimeoutMillis,
                ) { sessionNumber ->
                    sessionChannel.tryEmit(sessionNumber)
                },
            )
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
