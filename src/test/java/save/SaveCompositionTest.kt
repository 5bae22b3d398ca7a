package save

import android.view.View
import android.widget.EditText
import app.component2.AppComponent as Graph
import app.component3.ComponentInjector
import beat.maker.studio.make.your.own.music.song.creator.R
import host.EditorHost
import host.settleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import record.RecordModel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.ceil

/**
 * The save control's name dialog, the engine's merge of the placed loops into a
 * WAV, its MP3 in the recordings folder, the record and the success view; the survey on the
 * config's save count.
 */
@RunWith(RobolectricTestRunner::class)
class SaveCompositionTest {

    private val host = EditorHost()
    private val records get() = ComponentInjector.getComponent<Graph>(Graph::class.java).soundBankRepository()

    /** Saves under [typed], or the dialog's generated name when the field is left empty; returns that name and the new record. */
    private fun save(typed: String = ""): Pair<String, RecordModel> {
        val count = records.get().blockingGet().size
        host.activity.findViewById<View>(R.id.iv_save).performClick()
        settleUntil("name dialog") { host.texts().contains("Save composition") }
        val field = host.windows().last().findViewById<EditText>(R.id.et_name)
        field.setText(typed)
        val name = field.hint.toString()
        host.find("Save").performClick()
        settleUntil("record saved") { records.get().blockingGet().size == count + 1 }
        settleUntil("success view") { host.texts().contains("Saved") }
        host.awaitLoaded("save ended")
        return name to records.get().blockingGet().first()
    }

    /** The MP3 decoded by jump3r: its 16-bit stereo frames' left channel. */
    private fun decode(mp3: String): ShortArray {
        val wav = File.createTempFile("decoded", ".wav")
        de.sciss.jump3r.Main().run(arrayOf("-S", "--decode", mp3, wav.path))
        val pcm = ByteBuffer.wrap(wav.readBytes(), 44, wav.length().toInt() - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        return ShortArray(pcm.remaining() / 2) { pcm.get(it * 2) }
    }

    @Test
    fun twoCompositionsAreMergedIntoTwoMp3RecordsOfTheirLengths() {
        host.start()
        host.open("breakingbad")
        host.place("1", 0.5f, 0.5f)
        val (firstName, first) = save()
        // The success view hides after its delay.
        settleUntil("success view hidden") { !host.texts().contains("Saved") }
        host.activity.findViewById<View>(R.id.tv_type_bass).performClick()
        host.settle()
        host.place("2", 0.1f, 0.2f)
        // A taken name: the record keeps it, its file gets a free one.
        val (secondName, second) = save(typed = "Breaking Bad")

        assertEquals(listOf("Breaking Bad", "Breaking Bad 2"), listOf(firstName, secondName))
        assertEquals(listOf("Breaking Bad", "Breaking Bad"), listOf(first.title, second.title))
        val folder = File(host.app.getExternalFilesDir("Music"), "BeatSpliceRecords")
        assertEquals(File(folder, "Breaking Bad.mp3").path, first.mediaPath)
        assertEquals(File(folder, "Breaking Bad 1.mp3").path, second.mediaPath)
        assertFalse(folder.listFiles()!!.any { it.extension == "wav" })
        // The merge is as long as the composition's whole loops (one second each), plus the MP3
        // coder's last frame; it holds the loops' sound, so the two files differ.
        val one = decode(first.mediaPath)
        val two = decode(second.mediaPath)
        assertEquals(1000, first.durationMs)
        assertTrue("${second.durationMs}", second.durationMs > 1000)
        for ((record, pcm) in listOf(first to one, second to two)) {
            val frames = ceil(record.durationMs / 1000.0).toInt() * 44100
            assertTrue("${pcm.size} frames for ${record.durationMs} ms", pcm.size in frames until frames + 2304)
            assertTrue(pcm.maxOf { abs(it.toInt()) } > 3000)
        }
        assertNotEquals(one.size, two.size)
        // The config's save_record_number is 2: the survey shows on the second save.
        assertTrue(host.texts().contains("Take the survey"))
    }
}
