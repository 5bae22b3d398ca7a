package editor

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.component2.AppComponent as Graph
import app.component3.ComponentInjector
import app.di.component.ScreenComponent
import app.loop.model.LoopModel
import app.loops.model.AudioPack
import app.pack.state.PaywallState
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.composition.ui.widget.CompositionFieldView
import com.google.android.material.slider.Slider
import host.EditorHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The composition editor and the audio engine, from the app's start with onboarding
 * done. A pack opens as the Packs tab opens it; the user's drags and taps go through the window
 * as touches do (a finger held past the tap timeout before it moves).
 */
@RunWith(RobolectricTestRunner::class)
class CompositionEditorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val graph get() = ComponentInjector.getComponent<Graph>(Graph::class.java)
    private val host = EditorHost()
    private val activity get() = host.activity
    private lateinit var field: CompositionFieldView

    private fun settle(ms: Long = 200) = host.settle(ms)

    private fun settleUntil(what: String, condition: () -> Boolean) {
        repeat(150) { if (condition()) return; settle() }
        assertTrue(what, condition())
    }

    private fun start() = host.start()

    /** Opens [name] as the Packs tab does and waits for its palette and its stored loops. */
    private fun open(name: String, withTutorial: Boolean = false): Long {
        val screens = ComponentInjector.getComponent(ScreenComponent::class.java) as ScreenComponent
        val pack = screens.packRepository().getPackByName(name).blockingGet()
        screens.newsHandler().accept(PaywallState.TutorialState(pack, "Hip Hop", withTutorial, false))
        settleUntil("palette of $name") { activity.findViewById<TextView>(R.id.tv_pack_name)?.text == pack.title && palette()?.adapter?.itemCount == 3 }
        field = activity.findViewById(R.id.view_field)
        // The field gets the stored loops once loading ends, then the loader over the screen hides.
        host.awaitLoaded("$name loaded")
        return pack.id
    }

    private fun palette() = activity.findViewById<RecyclerView>(R.id.rv_loops)

    private fun texts() = host.texts()

    private fun windows() = host.windows()

    private fun find(text: String) = host.find(text)

    private fun drag(from: View, x: Float, y: Float) = host.drag(from, x, y)

    private fun tapField(x: Float, y: Float) {
        val at = IntArray(2).also { field.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(down, down, action, at[0] + field.width * x, at[1] + field.height * y, 0).also { field.rootView.dispatchTouchEvent(it); it.recycle() }
        }
        settle()
    }

    /** The engine's beats counted by [countBeats]; since the clock's last start, and the device's time of the first then. */
    @Volatile private var beats = 0
    @Volatile private var sinceStart = 0
    @Volatile private var firstBeat = 0L

    /** Counts the engine's beats (on its clock's thread), handing each on to [next]. */
    private fun countBeats(next: (Int) -> Unit) {
        graph.getTickCounter().listener = {
            beats++
            if (sinceStart++ == 0) firstBeat = SystemClock.uptimeMillis()
            next(it)
        }
    }

    private fun clockRunning() = Thread.getAllStackTraces().keys.any { it.name == "PdClock" }

    /**
     * Starts the engine's clock with [start] and plays [ms] of the device's clock, or until the
     * clock stops, 10 ms at a time. The clock runs on its own thread, beating at once and then a
     * block (a quarter of the one-second loop) apart on the device's clock; on a busy machine that
     * thread falls behind the main one. So the screen's frames follow the device's clock (not run
     * one after another at once), and each step waits (in real time, within a bound) until the
     * beats due by then have come, then runs what they asked of the main thread, as on a device.
     */
    private fun playFor(ms: Long, start: () -> Unit) {
        ShadowChoreographer.setPaused(true)
        val looper = shadowOf(Looper.getMainLooper())
        fun await(done: () -> Boolean) {
            val until = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < until) { looper.idle(); Thread.sleep(2) }
        }
        sinceStart = 0
        start()
        await { sinceStart > 0 }
        for (step in 1..ms / 10) {
            looper.idleFor(Duration.ofMillis(10))
            await { !clockRunning() || sinceStart > (SystemClock.uptimeMillis() - firstBeat) / 250 }
            if (!clockRunning()) break
        }
        looper.idle()
    }

    private fun stored(packId: Long) = graph.databaseComponent.appDatabase().getPreviousProgress(packId).blockingGet()

    @Test
    fun theEngineLoadsThePatchTellsAPacksLoopLengthAndBeatsABlockAtATime() {
        start()
        assertTrue(graph.getAudioRecorder().ready.blockingFirst())
        assertTrue(File(app.filesDir, "working_space/looplayers.pd").isFile)
        graph.getPlaybackEngine()(AudioPack("breakingbad")).blockingAwait()
        // One second at 44100 Hz.
        assertEquals(44100f, graph.getSampleLoader().observeLoopLength().blockingGet())
        // The patch's clock survives the pack load and beats a quarter loop at a time.
        countBeats { }
        playFor(1000) { graph.getAudioEngineHandle().startMetronome() }
        graph.getAudioEngineHandle().stopMetronome()
        settle(1000)
        assertEquals(5, beats)
    }

    @Test
    fun loopsDraggedOntoTheFieldAreStoredMovedAndComeBackWhenThePackIsReopened() {
        start()
        val packId = open("breakingbad")
        drag(find("1"), 0.5f, 0.5f)
        drag(find("2"), 0.25f, 0.2f)
        // Dropped back on the palette: nothing is placed.
        drag(find("3"), 0.9f, 0.97f)
        assertEquals(2, field.getLoopsStore().size)
        // The loop under the field's centre is moved to the right.
        val column = { stored(packId).single { it.model.number == 1 }.columnNumber }
        val before = column()
        drag(field, 0.8f, 0.5f)
        assertEquals(listOf(1, 2), stored(packId).map { it.model.number }.sorted())
        assertTrue(column() > before)

        open("sparkleeyes")
        assertEquals("Sparkle Eyes", activity.findViewById<TextView>(R.id.tv_pack_name).text)
        assertEquals(0, field.getLoopsStore().size)
        open("breakingbad")
        assertEquals(stored(packId).map { it.columnNumber }.sorted(), field.getLoopsStore().values.map { it.columnNumber }.sorted())
    }

    /** A playing timeline runs until the playback ends; the user's taps while it plays come from the engine's beats. */
    @Test
    fun playRunsTheTimelineOnTheEnginesBeatsAndStopRewindAndRepeatFollow() {
        start()
        open("breakingbad")
        val play = activity.findViewById<View>(R.id.iv_play)
        val duration = activity.findViewById<TextView>(R.id.tv_duration)
        drag(find("1"), 0.1f, 0.2f)
        drag(find("2"), 0.3f, 0.4f)
        var stopAt = 3
        val fieldListener = graph.getTickCounter().listener!!
        countBeats {
            fieldListener(it)
            if (beats == stopAt) activity.runOnUiThread { play.performClick() }
        }
        // Stopped on the third beat: the timeline stands in its first second and the beats end.
        playFor(1000) { play.performClick() }
        assertEquals("00:01", duration.text)
        val stopped = beats
        settle(1000)
        assertEquals(stopped, beats)
        activity.findViewById<View>(R.id.iv_reset).performClick()
        assertEquals("00:00", duration.text)
        // Played to the end: the two loops last more than one loop's second.
        stopAt = 0
        playFor(5000) { play.performClick() }
        assertTrue("beats $beats", beats - stopped > 4)
        // Repeat on: the composition starts again (its beats with it) until stopped. The play
        // button stayed selected at the end, so the first tap only clears it.
        activity.findViewById<View>(R.id.iv_repeat).performClick()
        stopAt = beats + 20
        playFor(10000) { play.performClick(); play.performClick() }
        val repeated = beats
        settle(1000)
        assertEquals(repeated, beats)
        assertTrue(repeated >= stopAt)
    }

    @Test
    fun aTapOnALoopOffersItsActionsAndTheVolumeSheetSavesVolumeAndFade() {
        start()
        val packId = open("breakingbad")
        drag(find("1"), 0.5f, 0.5f)
        tapField(0.5f, 0.5f)
        assertTrue(texts().containsAll(listOf("Play", "Duplicate", "Delete", "Edit volume")))
        (find("Edit volume").parent as View).performClick()
        settle()
        find("Volume 100")
        val slider = windows().last().findViewById<Slider>(R.id.sb_volume_level)
        slider.value = 0f
        assertEquals(View.VISIBLE, windows().last().findViewById<View>(R.id.iv_mute).visibility)
        windows().last().findViewById<View>(R.id.container_fade_out).performClick()
        windows().last().findViewById<View>(R.id.iv_save).performClick()
        settle()
        val saved = stored(packId).single().model
        assertEquals(0f, saved.volumeLevel)
        assertEquals(LoopModel.FadeType.OUT, saved.fadeType)

        tapField(0.5f, 0.5f)
        (find("Duplicate").parent as View).performClick()
        settle()
        assertEquals(2, stored(packId).size)
        tapField(0.5f, 0.5f)
        (find("Delete").parent as View).performClick()
        settle()
        assertEquals(1, field.getLoopsStore().size)
        assertEquals(1, stored(packId).size)
    }

    @Test
    fun theClearDialogEmptiesTheFieldOnlyWhenConfirmed() {
        start()
        val packId = open("breakingbad")
        drag(find("1"), 0.5f, 0.5f)
        drag(find("2"), 0.2f, 0.2f)
        val delete = activity.findViewById<View>(R.id.iv_delete)
        delete.performClick()
        settle()
        find("Cancel").performClick()
        settle()
        assertEquals(2, stored(packId).size)
        delete.performClick()
        settle()
        find("Clear").performClick()
        settle()
        assertEquals(0, field.getLoopsStore().size)
        assertEquals(0, stored(packId).size)
    }

    @Test
    fun theFirstTipShowsOnceAndTheTutorialButtonShowsForAPackWithLessons() {
        start()
        open("breakingbad")
        assertTrue(texts().contains("Hold a loop and drag it onto the field"))
        open("sparkleeyes")
        assertFalse(texts().contains("Hold a loop and drag it onto the field"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_tutorial).visibility)
        // A pack with lessons shows the tutorial button (and its tip instead of the first one).
        open("breakingbad", withTutorial = true)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_tutorial).visibility)
        assertTrue(texts().contains("Learn to make music in the tutorial"))
    }
}
