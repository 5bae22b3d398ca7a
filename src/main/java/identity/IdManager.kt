/*
 * Holds the process-wide identifier, resolving it once from same-signer apps or creating a new
 * one, then saving and caching it. initialize must run before getOrCreateId or fetchIdAsync, or
 * the lateinit fields throw. Both resolution and initialization lock this object, so concurrent
 * callers get one result.
 */
package identity

import android.app.Application
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object IdManager {

    private lateinit var localStorage: IdLocalStorage
    private lateinit var remoteStorages: RemoteIdStorages
    private lateinit var idFactory: IdFactory
    /**
     * Set after the first resolution; later calls return it without querying other apps again.
     */
    private var cachedId: DradarioId? = null
    private var application: Application? = null
    val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Runs the lookup on the cached thread pool, so the callback runs on a worker thread, not the
     * caller's.
     */
    fun fetchIdAsync(callback: (id: String) -> Unit) {
        executor.execute {
            callback(
                getOrCreateId()
            )
        }
    }

    // The oldest id found in other apps wins; a new one is created only when none exists.
    fun getOrCreateId(): String = synchronized(this) {
        // Example: remote ids created at 500 and 300 yield the one from 300, which is then saved
        // locally and cached.
        cachedId?.uuid
            ?: (remoteStorages.getAllRemoteIds()
                .minByOrNull { it.timeCreatedInMillis }
                ?: idFactory.createId())
                .also { localStorage.saveId(it) }
                .also { cachedId = it }
                .uuid
    }

    internal fun getLocalStorage() = localStorage

    internal fun initialize(
        application: Application
    ) {
        synchronized(this) {
            // Only the first call takes effect; later calls, with any Application, change nothing.
            if (IdManager.application == null) {
                IdManager.application = application
                localStorage =
                    IdLocalStorage(
                        application,
                    )
                remoteStorages =
                    RemoteIdStorages(
                        application,
                    )
                idFactory =
                    IdFactory()

            }
        }
    }

}
