package packs

import app.platform.ErrorLogger
import audio.wav.WavFile
import com.dradario.layers.util.audio.resample.NativeResampler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/**
 * The native library "resampler" (src/main/c/resampler.c) rewrites a pack's 16-bit WAV at the
 * engine's rate: the length follows the ratio of the rates, the channels stay apart and the
 * sound is the same.
 */
@RunWith(RobolectricTestRunner::class)
class NativeResamplerTest {

    private fun wav(rate: Int, frames: Int, sample: (frame: Int, channel: Int) -> Int): File {
        val data = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN)
        for (frame in 0 until frames) for (channel in 0..1) data.putShort(sample(frame, channel).toShort())
        val file = File.createTempFile("loop", ".wav")
        file.outputStream().use { WavFile(file.path, 2, rate, 16, data.array()).writeTo(it) }
        return file
    }

    private fun samples(file: File): Pair<Int, ShortArray> {
        val read = WavFile(file.path).apply { file.inputStream().use { readFrom(it) } }
        return read.sampleRate to ShortArray(read.data.size / 2).also { ByteBuffer.wrap(read.data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
    }

    /** Sign changes of one channel: twice the tone's frequency over one second. */
    private fun crossings(samples: ShortArray, channel: Int) =
        (channel until samples.size - 2 step 2).count { (samples[it] < 0) != (samples[it + 2] < 0) }

    @Test
    fun resamplesBetweenRatesKeepingLengthChannelsAndTone() {
        val tone = { frame: Int, rate: Int -> (10000 * sin(2 * PI * 441 * (frame + 0.5) / rate)).toInt() }
        val resampler = NativeResampler(ErrorLogger())

        // Up from 22050 Hz: twice the frames; each source frame lands on every second frame.
        val up = wav(22050, 22050) { frame, channel -> if (channel == 0) tone(frame, 22050) else 1000 }
        val source = samples(up).second
        resampler.resampleFiles(listOf(up.path), 44100)
        val (upRate, upSamples) = samples(up)
        assertEquals(44100, upRate)
        assertEquals(44100 * 2, upSamples.size)
        for (frame in 0 until 22050 step 97) assertEquals(source[frame * 2], upSamples[frame * 4])
        assertEquals(1000.toShort(), upSamples[12345 * 2 + 1])

        // Down from 48000 Hz: 44100 frames, the 441 Hz tone still crosses zero 882 times.
        val down = wav(48000, 48000) { frame, channel -> if (channel == 0) tone(frame, 48000) else -tone(frame, 48000) }
        resampler.resampleFiles(listOf(down.path), 44100)
        val (downRate, downSamples) = samples(down)
        assertEquals(44100, downRate)
        assertEquals(44100 * 2, downSamples.size)
        assertEquals(882f, crossings(downSamples, 0).toFloat(), 1f)
        assertEquals(882f, crossings(downSamples, 1).toFloat(), 1f)
    }
}
