/*
 * Initializes the id manager with Robolectric's application and asks it for an id. The test then
 * checks that the same id is stored in the named SharedPreferences file under its key, and that
 * the manager's local storage loads it back.
 */
package identity

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Robolectric host runs first-commit code against Android's SharedPreferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdManagerHostTest {

    @Test
    fun createdIdIsStoredInSharedPreferences() {
        val application = RuntimeEnvironment.getApplication()
        IdManager.initialize(application)

        val id = IdManager.getOrCreateId()

        // Reads the preferences file directly, not through the manager, so this check does not
        // depend on the manager's own storage code.
        val stored = application.getSharedPreferences("DradarioIdLocalStorage", Context.MODE_PRIVATE)
        assertEquals(id, stored.getString("g_uuid", null))
        assertEquals(id, IdManager.getLocalStorage().loadId()?.uuid)
    }
}
