/*
 * Drives the started app to the My music tab and checks what its record list shows and does. Each
 * test stores records through the repository from the component graph, each with a small file.
 * myMusic then sets a phone screen size, starts the host, runs the setup, taps the tab and waits
 * until list rows exist. The checks read the list's child views, the started activities' intents
 * and the repository again. They wait with settleUntil because the app's work lands on the main
 * looper and on background threads.
 */
package mymusic

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.component.AppComponent
import app.component2.AppComponent as Graph
import app.component3.ComponentInjector
import app.di.component.ScreenComponent
import beat.maker.studio.make.your.own.music.song.creator.R
import host.EditorHost
import host.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import record.RecordModel
import java.io.File

/**
 * The My music tab's records and packs, playing a record, and its actions
 * (share, rename, delete). Records are stored through the app's record repository, their files
 * in the recordings folder.
 */
@RunWith(RobolectricTestRunner::class)
class MyMusicTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host.
     */
    private val host = EditorHost()
    /**
     * This is a getter, so every use looks the component up again and reaches the one registered
     * at that moment.
     */
    private val records get() = ComponentInjector.getComponent<Graph>(Graph::class.java).soundBankRepository()

    /**
     * Creates the folders, writes the title as the file's text, and stores a record with that path
     * and the given created time. The list sorts by created time, newest first: created 2000 is
     * listed above created 1000.
     */
    private fun record(title: String, created: Long): File {
        val file = File(host.app.getExternalFilesDir("Music"), "BeatSpliceRecords/$title.mp3").apply { parentFile!!.mkdirs(); writeText(title) }
        // blockingAwait finishes the insert before the test goes on, so the tab opened afterwards
        // already has the row.
        records.insertRecord(RecordModel(-1, title, "breakingbad", "/covers/breakingbad.png", 2000, file.path, created)).blockingAwait()
        return file
    }

    /**
     * The My music tab on a phone's screen (Robolectric's default leaves the list no room under the
     * recent packs), after [setup] has stored what it shows in the started app's content.
     */
    private fun <T> myMusic(setup: () -> T): T {
        // The qualifiers are set before start so that the activity is created at this screen size.
        RuntimeEnvironment.setQualifiers("w360dp-h760dp")
        host.start()
        // setup runs after start so that what it stores lands in the started app's content. It
        // runs before the tab is tapped so that the list loads it.
        val made = setup()
        host.tap("My music")
        // Fails the test if no row appears within settleUntil's tries, so every test that uses
        // myMusic needs at least one record.
        settleUntil("records") { rows().isNotEmpty() }
        return made
    }

    /**
     * Returns only the RecyclerView's attached children, so rows scrolled off screen are not
     * included.
     */
    private fun rows() = host.activity.findViewById<RecyclerView>(R.id.rv_records).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theTabListsTheRecordsNewestFirstWithTheRecentPacksAndWithNoneOpensARecentPack() {
        // The pack repository comes from a different component than the records. Once the content
        // has the pack, it is marked recent so that the tab shows its Recent row.
        val packs = (ComponentInjector.getComponent(ScreenComponent::class.java) as ScreenComponent).packRepository()
        settleUntil("content") { packs.getPackByName("breakingbad").blockingGet() != null }
        packs.recordRecentPack(packs.getPackByName("breakingbad").blockingGet().id).blockingAwait()
        record("Older", 1000)
        record("Newer", 2000)
        myMusic { }
        assertEquals("Recent", host.activity.findViewById<TextView>(R.id.tv_category_title).text)
        assertEquals(listOf("Newer", "Older"), rows().map { it.findViewById<TextView>(R.id.tv_record_title).text })

        // Deleting every record leaves the tab's empty state, whose button is expected to open the
        // recent pack.
        records.get().blockingGet().forEach { records.delete(it.id).blockingAwait() }
        settleUntil("no records") { host.texts().contains("Create your first record") }
        host.tap("Create your first record")
        settleUntil("pack opened") { host.activity.findViewById<TextView>(R.id.tv_pack_name)?.text == "Breaking Bad" }
    }

    @Test
    fun aRecordPlaysWithItsProgressUntilStoppedOrEnded() {
        // Every file the shadow player opens reports a 60 second length, so playback keeps running
        // long enough to see progress before the stop.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        myMusic { record("Take", 1000) }
        val progress = mutableListOf<Float>()
        // Collects every value the session's progress emits. The checks below treat -1 as stopped
        // or ended and positive values as playing.
        ComponentInjector.getComponent<AppComponent>(AppComponent::class.java).session.progress.subscribe { progress += it }
        val row = { rows().single() }
        val play = { row().findViewById<View>(R.id.iv_equalizer) }
        play().performClick()
        // Elvis binds tighter than >, so an empty list counts as 0 and the wait goes on.
        settleUntil("playing") { row().isSelected && play().isSelected && progress.lastOrNull() ?: 0f > 0f }
        // Stop: the player is released.
        play().performClick()
        settleUntil("stopped") { !play().isSelected }
        assertEquals(-1f, progress.last())
        // Played to its end: the row resets.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // Remembers how many values came before, so the checks below look only at this second
        // playback.
        val played = progress.size
        play().performClick()
        // Waits for at least two new values with -1 as the last, that is, some progress and then
        // the end.
        settleUntil("ended") { progress.size > played + 1 && progress.last() == -1f }
        assertTrue(progress.drop(played).any { it > 0f })
        assertFalse(row().isSelected || play().isSelected)
    }

    @Test
    fun theActionsShareRenameAndDeleteARecord() {
        // FileProvider keeps its roots for the process; Robolectric gives each test new app folders,
        // and a test that created the manifest's providers earlier in the run left its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        // myMusic returns what setup made, here the record's file, which is checked to be gone
        // after the delete.
        val file = myMusic { record("Take", 1000) }
        // Clicks the row's more button anew for every action and waits until the menu shows the
        // action's name before tapping it.
        fun action(name: String) {
            rows().single().findViewById<View>(R.id.iv_more).performClick()
            settleUntil("popup") { host.texts().contains(name) }
            host.tap(name)
        }
        action("Share")
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so the wait keeps the first non-null
        // one in chooser.
        settleUntil("chooser") { chooser = shadowOf(host.app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION")
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://beat.maker.studio.make.your.own.music.song.creator.provider/records/Take.mp3", uri.toString())

        action("Rename")
        settleUntil("rename dialog") { host.texts().contains("Save") }
        // The rename dialog is the last window; its name field is set directly instead of typed.
        host.windows().last().findViewById<EditText>(R.id.et_name).setText("My song")
        host.tap("Save")
        settleUntil("renamed") { records.get().blockingGet().single().title == "My song" }

        action("Delete")
        settleUntil("delete dialog") { host.texts().contains("Delete this record?") }
        // Cancel comes first and the record must survive it; the same menu path then deletes it.
        host.tap("Cancel")
        assertEquals(1, records.get().blockingGet().size)
        action("Delete")
        settleUntil("delete dialog") { host.texts().contains("Delete this record?") }
        host.tap("Delete")
        settleUntil("deleted") { records.get().blockingGet().isEmpty() && host.texts().contains("Create your first record") }
        // The delete removes the file on disk as well as the stored row.
        assertFalse(file.exists())
    }
}
