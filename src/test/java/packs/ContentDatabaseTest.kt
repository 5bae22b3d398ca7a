package packs

import host.settleUntil
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.content.ContentDatabase
import app.content.ContentSettings
import app.content.SamplePackLoader
import com.dradario.layers.root.ui.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import signals.CompletionSignal
import java.io.File

/**
 * At the first start the content database is filled from
 * assets/looplayers_packs.json and the working space of the built-in packs is cleared; a stored
 * content version other than the current one merges the asset into the stored rows.
 */
@RunWith(RobolectricTestRunner::class)
class ContentDatabaseTest {

    private val app = RuntimeEnvironment.getApplication()


    @Test
    fun theFirstStartFillsTheCatalogueAndClearsTheBuiltInPacks() {
        val leftover = File(app.filesDir, "gold/gold_drum_01.wav").apply { parentFile!!.mkdirs(); writeText("old") }
        Robolectric.buildActivity(RootActivity::class.java).setup()
        // The splash asks for consent once the start-up flow, database fill included, is done.
        settleUntil("consent dialog") { ShadowDialog.getShownDialogs().isNotEmpty() }

        val component = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        val packs = component.createPurchaseState().selectAll().blockingGet()
        assertEquals(setOf("breakingbad", "gold", "badboy", "sparkleeyes", "backtoroots", "pieintheface", "metalgods"), packs.map { it.name }.toSet())
        assertEquals(listOf("Hip Hop", "Dubstep", "Rock"), component.createSettingsState().observeAll().blockingFirst().map { it.name })
        assertEquals(listOf("sparkleeyes", "breakingbad", "gold"), component.createStoreState().selectPacks().blockingGet().map { it.name })
        assertFalse(leftover.exists())
    }

    @Test
    fun anOlderContentVersionIsMergedIntoTheStoredRows() {
        val component = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        component.eventLog.events().blockingFirst()
        // Content stored before version 2: a restart merges the asset and applies the fix-ups,
        // which move "sparkleeyes" down the recommended row.
        app.getSharedPreferences("app_content_settings", 0).edit().putInt("content_version", 1).commit()
        val merged = CompletionSignal()
        SamplePackLoader(app, component.getTimeProvider(), ContentSettings(app), merged).createDatabase(ContentDatabase.getSchema())
        merged.events().blockingFirst()

        assertEquals(listOf("breakingbad", "gold", "sparkleeyes"), component.createStoreState().selectPacks().blockingGet().map { it.name })
        assertEquals(6, ContentSettings(app).getContentVersion().blockingGet())
    }
}
