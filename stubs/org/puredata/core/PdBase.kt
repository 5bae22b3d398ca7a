// Stand-in for libpd's PdBase (org.puredata.core), which is not served here, together with the
// part of the app's Pd patch (looplayers.pd) that answers the app: no audio is rendered. It keeps
// the values it is sent, and answers the messages the app waits for, computed from what it was
// sent and from the files on its search path:
//  - "loadpackname" <pack>: the length of the pack's loop (in frames, from the pack's first .wav
//    file found on the search path) as float "length", then bang "loadingdone";
//  - "startmetro" 1 / 0: starts / stops the patch's clock, which bangs "pdbeat" at once and then
//    once a block (a quarter of the loop: length / "samplerate" / 4 seconds, on the device's clock);
//  - "erasetrackN", lists "trackarrayN" / "track_fade_arrayN" / "track_blockvol_arrayN" (per cell,
//    a quarter loop: loop id = type * 10 + number, fade 0 / 1 in / 2 out, volume), floats
//    "amountofcells" and "amountofbars", then "startmerging": on its own thread, as libpd's audio
//    thread, the patch mixes the tracks ("amountofbars" loops of the loaded loop length): each cell
//    plays its quarter of the loop's samples, read from the pack's WAV <pack>_<type>_NN.wav on the
//    search path (a run of one id restarts the loop every four cells), at the cell's volume, faded
//    in or out over the loop; then bang "endofmerging";
//  - "savetempwavfile" <path>: the merged composition as a 16-bit stereo WAV at <path> (on the
//    same thread), then bang "endofsaving".
package org.puredata.core

import android.os.SystemClock
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.concurrent.thread

object PdBase {
    private const val SAMPLE_RATE = 44100

    private val searchPaths = mutableListOf<String>()
    private val floats = mutableMapOf<String, Float>()
    private val lists = mutableMapOf<String, List<Any>>()
    private var receiver: PdReceiver? = null
    private var openPatches = 0
    private var loopLength = 0f
    private var packName = ""
    @Volatile private var merged = FloatArray(0)
    @Volatile private var clock: Thread? = null

    @JvmStatic
    fun setReceiver(receiver: PdReceiver?) {
        this.receiver = receiver
    }

    @JvmStatic
    fun subscribe(symbol: String): Int = 0

    @JvmStatic
    fun addToSearchPath(path: String?) {
        // libpd takes a Java String; a host without a native library folder (Robolectric) passes null.
        if (path != null) searchPaths += path
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openPatch(path: String): Int {
        if (!File(path).isFile) throw IOException("can't open patch $path")
        return ++openPatches
    }

    @JvmStatic
    fun audioImplementation(): String? = null

    @JvmStatic
    fun sendBang(recv: String): Int {
        if (recv.startsWith("erasetrack")) recv.removePrefix("erasetrack").let { n ->
            listOf("trackarray", "track_fade_array", "track_blockvol_array").forEach { lists.remove(it + n) }
        }
        if (recv == "startmerging") thread(isDaemon = true, name = "PdMerge") {
            merged = merge()
            receiver?.receiveBang("endofmerging")
        }
        return 0
    }

    @JvmStatic
    fun sendFloat(recv: String, x: Float): Int {
        floats[recv] = x
        if (recv == "startmetro") if (x != 0f) startClock() else clock = null
        return 0
    }

    /** The patch's clock, on its own thread as libpd's audio thread: one "pdbeat" a block. */
    private fun startClock() {
        val blockMs = loopLength * 1000f / (floats["samplerate"] ?: SAMPLE_RATE.toFloat()) / 4f
        if (blockMs <= 0f) return
        val start = SystemClock.uptimeMillis()
        val beat = thread(start = false, isDaemon = true, name = "PdClock") {
            var beats = 0L
            while (clock === Thread.currentThread()) {
                if (SystemClock.uptimeMillis() >= start + beats * blockMs) {
                    beats++
                    receiver?.receiveBang("pdbeat")
                } else Thread.sleep(2)
            }
        }
        clock = beat
        beat.start()
    }

    @JvmStatic
    fun sendSymbol(recv: String, symbol: String): Int {
        when (recv) {
            "loadpackname" -> {
                packName = symbol
                loopLength = findLoop(symbol)?.let(::wavFrames) ?: 0f
                receiver?.receiveFloat("length", loopLength)
                receiver?.receiveBang("loadingdone")
            }
            "savetempwavfile" -> thread(isDaemon = true, name = "PdSave") {
                writeWav(File(symbol), merged)
                receiver?.receiveBang("endofsaving")
            }
        }
        return 0
    }

    @JvmStatic
    fun sendList(recv: String, vararg args: Any): Int {
        lists[recv] = args.toList()
        return 0
    }

    private fun findLoop(packName: String): File? = searchPaths.asSequence()
        .flatMap { File(it).walkTopDown().filter { f -> f.isFile && f.extension == "wav" } }
        .sortedBy { it.path }
        .firstOrNull { it.path.contains(packName) }

    /** The length of a PCM WAV file in frames, from its header's block size and its data chunk size. */
    private fun wavFrames(file: File): Float? = RandomAccessFile(file, "r").use { raf ->
        val header = ByteArray(12)
        if (raf.read(header) < 12 || String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
        var blockAlign = 0
        while (raf.filePointer + 8 <= raf.length()) {
            val id = ByteArray(4).also { raf.readFully(it) }
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xffffffffL
            when (String(id)) {
                "fmt " -> {
                    raf.skipBytes(12)
                    blockAlign = java.lang.Short.reverseBytes(raf.readShort()).toInt()
                    raf.seek(raf.filePointer + size - 14)
                }
                "data" -> return if (blockAlign > 0) (size / blockAlign).toFloat() else null
                else -> raf.seek(raf.filePointer + size)
            }
        }
        null
    }

    /** The tracks mixed as the patch merges them, one value a frame (mono), unclipped. */
    private fun merge(): FloatArray {
        val mix = FloatArray(((floats["amountofbars"] ?: 0f) * loopLength).toInt())
        val cellFrames = (loopLength / 4).toInt()
        val cells = (floats["amountofcells"] ?: 0f).toInt()
        val loops = mutableMapOf<Int, FloatArray?>()
        for (key in lists.keys.filter { it.startsWith("trackarray") }) {
            val ids = lists.getValue(key).map { (it as Number).toInt() }
            val fades = lists[key.replace("trackarray", "track_fade_array")]?.map { (it as Number).toInt() }
            val volumes = lists[key.replace("trackarray", "track_blockvol_array")]?.map { (it as Number).toFloat() }
            var runStart = 0
            for (cell in 0 until minOf(cells, ids.size)) {
                val id = ids[cell]
                if (cell == 0 || id != ids[cell - 1]) runStart = cell
                val samples = (if (id == 0) null else loops.getOrPut(id) { findLoop(id)?.let(::wavSamples) }) ?: continue
                val volume = volumes?.getOrNull(cell) ?: 1f
                for (i in 0 until cellFrames) {
                    val at = (cell - runStart) % 4 * cellFrames + i
                    val out = cell * cellFrames + i
                    if (out >= mix.size || at >= samples.size) break
                    val fade = when (fades?.getOrNull(cell)) { 1 -> at / loopLength; 2 -> 1 - at / loopLength; else -> 1f }
                    mix[out] += samples[at] * volume * fade
                }
            }
        }
        return mix
    }

    private fun findLoop(id: Int): File? {
        val type = listOf("drum", "bass", "synth", "fx", "voc").getOrNull(id / 10) ?: return null
        val name = "%s_%s_%02d.wav".format(packName, type, id % 10)
        return searchPaths.asSequence().flatMap { File(it).walkTopDown() }.firstOrNull { it.isFile && it.name == name }
    }

    /** A 16-bit PCM WAV file's samples (its first channel), from -1 to 1. */
    private fun wavSamples(file: File): FloatArray? {
        val bytes = file.readBytes()
        val wav = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        var channels = 0
        var at = 12
        while (at + 8 <= bytes.size) {
            val id = String(bytes, at, 4)
            val size = wav.getInt(at + 4)
            if (id == "fmt ") channels = wav.getShort(at + 10).toInt()
            if (id == "data" && channels > 0) {
                val frames = minOf(size, bytes.size - at - 8) / (2 * channels)
                return FloatArray(frames) { wav.getShort(at + 8 + it * 2 * channels) / 32768f }
            }
            at += 8 + size
        }
        return null
    }

    private fun writeWav(file: File, samples: FloatArray) {
        val dataSize = samples.size * 4
        file.parentFile?.mkdirs()
        val rate = floats["samplerate"]?.toInt() ?: SAMPLE_RATE
        val wav = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        wav.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(2).putInt(rate).putInt(rate * 4).putShort(4).putShort(16)
        wav.put("data".toByteArray()).putInt(dataSize)
        for (sample in samples) {
            val value = (sample * 32767f).toInt().coerceIn(-32768, 32767).toShort()
            wav.putShort(value).putShort(value)
        }
        file.writeBytes(wav.array())
    }
}
