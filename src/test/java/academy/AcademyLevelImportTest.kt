package academy

import app.component2.AppComponent
import app.component3.ComponentInjector
import app.content.AcademyLevel
import com.dradario.layers.root.ui.RootActivity
import host.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The start imports assets/levels/academy.json; on an app update the levels of a
 * pack without stored levels are inserted while other packs' levels stay.
 */
@RunWith(RobolectricTestRunner::class)
class AcademyLevelImportTest {

    @Test
    fun theStartImportsTheLevelsAndAnUpdateInsertsThoseOfANewPack() {
        Robolectric.buildActivity(RootActivity::class.java).setup()
        settleUntil("consent dialog") { ShadowDialog.getShownDialogs().isNotEmpty() }
        val component = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        val levels = component.createOnboardingState()
        val pie = component.createPurchaseState().selectPackByName("pieintheface").blockingGet().id
        settleUntil("levels imported") { levels.selectLevels(pie).blockingGet().size == 3 }

        // An update that brings the pack: another pack has levels stored, this one none.
        val gold = component.createPurchaseState().selectPackByName("gold").blockingGet().id
        levels.insertLevels(listOf(AcademyLevel(1, gold, 0, null, ByteArray(0)))).blockingAwait()
        RuntimeEnvironment.getApplication().openOrCreateDatabase("layers.dp", 0, null)
            .execSQL("DELETE FROM academyLevel WHERE packId = ?", arrayOf<Any>(pie))
        component.settings().loadAcademyLevels(true).blockingAwait()

        assertEquals(listOf(1, 2, 3), levels.selectLevels(pie).blockingGet().map { it.number })
        assertEquals(1, levels.selectLevels(gold).blockingGet().size)
    }
}
