package host

import app.component3.ComponentInjector
import com.bumptech.glide.Glide
import identity.IdManager
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each test starts a new app in the same JVM, but Glide and the id manager keep their state for
 * the process, bound to the first test's app (and Glide to its main thread), and the component
 * injector keeps the earlier tests' activities and fragments as holders: as in a new process,
 * each test starts without them.
 */
class ProcessReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Glide.tearDown()
        // Under its own lock, so that a call still running from the test before ends first.
        synchronized(IdManager) {
            for (field in listOf("application", "cachedId", "localStorage", "remoteStorages", "idFactory")) {
                IdManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
        }
        (ComponentInjector::class.java.getDeclaredField("containersByComponent").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
