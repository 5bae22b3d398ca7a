package academy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.component2.AppComponent as Graph
import app.component3.ComponentInjector
import app.di.component.ScreenComponent
import app.pack.state.PaywallState
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.academy.complete.ui.AcademyLevelCompleteFragment
import com.dradario.layers.feature.academy.congratulation.ui.AcademyCongratulationsFragment
import com.dradario.layers.feature.academy.map.ui.AcademyMapFragment
import com.dradario.layers.feature.composition.ui.CompositionAcademyFragment
import com.dradario.layers.feature.composition.ui.CompositionFragment
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.root.ui.CompositionFlowFragment
import host.EditorHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The academy pack "pieintheface" (and the editor's tutorial button) of
 * assets/levels/academy.json, opened as the Packs tab opens it; loops are dragged from the palette
 * onto the level's cells as a finger does, and the level is played to its end.
 */
@RunWith(RobolectricTestRunner::class)
class AcademyTest {

    private val host = EditorHost()
    private val graph get() = ComponentInjector.getComponent<Graph>(Graph::class.java)
    private val activity get() = host.activity
    private var pie = 0L

    private fun settle(ms: Long = 200) = host.settle(ms)

    private fun settleUntil(what: String, condition: () -> Boolean) {
        repeat(150) { if (condition()) return; settle() }
        assertTrue("$what: ${top()} ${runCatching { texts() }.getOrNull()}", condition())
    }

    /** The screen shown: the root container's fragment, or the screen inside its flow. */
    private fun top(): Fragment? = generateSequence(activity.supportFragmentManager.findFragmentById(R.id.root_container)) { f ->
        if (f is CompositionFlowFragment) f.childFragmentManager.fragments.lastOrNull { it.isVisible && it !is DialogFragment } else null
    }.last()

    private fun <T : View> view(id: Int): T = top()!!.requireView().findViewById(id)

    private fun texts(): List<String> = views(top()!!.requireView()).mapNotNull { (it as? TextView)?.text?.toString() }

    private fun views(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun click(text: String) = views(top()!!.requireView()).first { (it as? TextView)?.text == text }.let { v ->
        generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick()
        settle()
    }

    /**
     * The app started with onboarding done and the levels before [passed] passed with full score
     * (as their lessons save them); pieintheface opened with its tutorial button as the Packs tab
     * opens it.
     */
    private fun openPie(passed: Int = 1) {
        host.start()
        val screens = ComponentInjector.getComponent(ScreenComponent::class.java) as ScreenComponent
        val pack = screens.packRepository().getPackByName("pieintheface").blockingGet()
        pie = pack.id
        settleUntil("levels imported") { graph.repository().observeLevels(pie).blockingGet().size == 3 }
        val repository = graph.repository()
        for (number in 1 until passed) {
            repository.updateScoreInLevel2(pie, number, 3, 100)
                .andThen(repository.saveCompletedLevel(pie, number, repository.observeBlocksInLevel(pie, number).blockingGet()))
                .andThen(repository.markLevelAsCompleted(pie, number)).blockingAwait()
        }
        screens.newsHandler().accept(PaywallState.TutorialState(pack, "Rock", true, false))
        settleUntil("editor") { top() is CompositionFragment }
    }

    /** Level [number]'s lesson: its loader, then (Rx's two seconds) the level's cells on the field. */
    private fun awaitLesson(number: Int) {
        settleUntil("lesson") { top() is CompositionAcademyFragment }
        assertTrue(texts().containsAll(listOf("Pie in the Face", "Level $number")))
        host.awaitLoaded("level $number loaded")
        settleUntil("level loader gone") { view<View>(R.id.container_level_loader).visibility != View.VISIBLE }
        // The first level's hand shows how to place a loop (1.5 s after the loader).
        settle(2000)
    }

    /** Palette loop [number] of tab [tab] held, dragged onto the cell at column [column] (unscrolled field), row [row], and let go. */
    private fun place(tab: Int, number: Int, column: Int, row: Int) {
        view<View>(tab).performClick()
        settle()
        val field = view<View>(R.id.view_field)
        host.drag(view<RecyclerView>(R.id.rv_loops).getChildAt(number - 1), (18f + 17f * column) / field.width, (32f + 33f * row) / field.height)
    }

    private fun play() {
        view<View>(R.id.iv_play).performClick()
        settle(1000)
    }

    /** Level 1 (the field scrolled to its cells: column 4 stands first); [wrong] puts a bass 1 where a bass 2 belongs. */
    private fun playLevel1(wrong: Boolean = false) {
        place(R.id.tv_type_beat, 1, 0, 2)
        place(R.id.tv_type_beat, 1, 4, 2)
        place(R.id.tv_type_bass, 1, 0, 3)
        place(R.id.tv_type_bass, if (wrong) 1 else 2, 0, 4)
        play()
    }

    @Test
    fun theTutorialButtonOpensTheFirstLessonWhichScoresAndSavesALevelPlayedWell() {
        openPie()
        view<View>(R.id.btn_tutorial).performClick()
        awaitLesson(1)
        playLevel1()
        settleUntil("level complete") { top() is AcademyLevelCompleteFragment }
        val level = graph.repository().observeLevelInfo(pie, 1).blockingGet()
        assertEquals(3, level.stars)
        assertEquals(100, level.bestScore)
        assertEquals(2, graph.repository().observeProgressCount(pie).blockingGet())
        assertEquals(4, graph.repository().observePackProgress(pie).blockingGet().size)
        assertTrue(texts().containsAll(listOf("Pie in the Face", "Level 1", "100%", "Next")))
        click("Next")
        awaitLesson(2)
    }

    @Test
    fun aLevelPlayedBadlyScoresLessSavesNothingAndOffersReplay() {
        openPie()
        view<View>(R.id.btn_tutorial).performClick()
        awaitLesson(1)
        playLevel1(wrong = true)
        settleUntil("level complete") { top() is AcademyLevelCompleteFragment }
        assertTrue(texts().containsAll(listOf("Level 1", "75%", "Score at least 100% to pass", "Replay")))
        assertEquals(0, graph.repository().observeLevelInfo(pie, 1).blockingGet().stars)
        assertEquals(1, graph.repository().observeProgressCount(pie).blockingGet())
        click("Replay")
        settleUntil("lesson again") { top() is CompositionAcademyFragment }
    }

    @Test
    fun theMapShowsThePacksProgressOpensALevelAndBackGoesToTheEditor() {
        // A first level with stars: the tutorial button opens the map.
        openPie(passed = 2)
        view<View>(R.id.btn_tutorial).performClick()
        settleUntil("map") { top() is AcademyMapFragment && texts().contains("Level 3") }
        assertTrue(texts().containsAll(listOf("Pie in the Face", "3/9", "Level 1", "Level 2")))
        click("Level 2")
        awaitLesson(2)
        view<View>(R.id.iv_back).performClick()
        settleUntil("map again") { top() is AcademyMapFragment }
        view<View>(R.id.iv_back).performClick()
        settleUntil("editor again") { top() is CompositionFragment }
    }

    @Test
    fun theLastLevelPassedShowsThePacksSongAndItsEndTheCongratulations() {
        openPie(passed = 3)
        view<View>(R.id.btn_tutorial).performClick()
        settleUntil("map") { top() is AcademyMapFragment && texts().contains("Level 3") }
        click("Level 3")
        awaitLesson(3)
        place(R.id.tv_type_beat, 3, 4, 1)
        place(R.id.tv_type_bass, 3, 8, 2)
        place(R.id.tv_type_synth, 2, 0, 3)
        place(R.id.tv_type_fx, 1, 0, 4)
        place(R.id.tv_type_vok, 1, 4, 4)
        play()
        // No result screen: the pack's song (all levels' loops) is laid out and played to its end.
        settleUntil("song") { view<View>(R.id.iv_save).visibility == View.VISIBLE && view<View>(R.id.iv_save).isEnabled }
        assertTrue(top() is CompositionAcademyFragment)
        view<View>(R.id.iv_play).performClick()
        play()
        settleUntil("congratulations") { top() is AcademyCongratulationsFragment && texts().contains("9/9") }
        assertTrue(texts().containsAll(listOf("Pie in the Face", "Start tutorial", "Go to packs", "Metal Gods")))
        // The category's locked academy pack, selected, asks through the unlock sheet.
        view<ViewPager2>(R.id.view_pager_packs).currentItem = 1
        click("Start tutorial")
        settleUntil("unlock sheet") { ShadowDialog.getLatestDialog()?.let { d -> views(d.window!!.decorView).any { (it as? TextView)?.text == "Watch an ad" } } == true }
        click("Go to packs")
        settleUntil("dashboard") { top() is DashboardFragment }
    }
}
