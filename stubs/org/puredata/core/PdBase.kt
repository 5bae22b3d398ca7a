// Stand-in for libpd's PdBase (org.puredata.core), which is not served here, together with the
// part of the app's Pd patch (looplayers.pd) that answers the app: no audio is rendered. It keeps
// the values it is sent, and answers the messages the app waits for, computed from what it was
// sent and from the files on its search path:
//  - "loadpackname" <pack>: the length of the pack's loop (in frames, from the pack's first .wav
//    file found on the search path) as float "length", then bang "loadingdone";
//  - "startmetro" 1 / 0: starts / stops the patch's clock, which bangs "pdbeat" at once and then
//    once a block (a quarter of the loop: length / "samplerate" / 4 seconds, on the device's clock);
//  - "startmerging": bang "endofmerging";
//  - "savetempwavfile" <path>: a silent 16-bit stereo WAV at <path>, as long as the merged
//    composition ("amountofbars" loops of the loaded loop length), then bang "endofsaving".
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
        if (recv == "startmerging") receiver?.receiveBang("endofmerging")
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
                loopLength = findLoop(symbol)?.let(::wavFrames) ?: 0f
                receiver?.receiveFloat("length", loopLength)
                receiver?.receiveBang("loadingdone")
            }
            "savetempwavfile" -> {
                val bars = floats["amountofbars"] ?: 0f
                writeSilentWav(File(symbol), (bars * loopLength).toInt())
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

    private fun writeSilentWav(file: File, frames: Int) {
        val dataSize = frames * 4
        file.parentFile?.mkdirs()
        RandomAccessFile(file, "rw").use { raf ->
            raf.setLength(0)
            fun int(v: Int) = raf.writeInt(Integer.reverseBytes(v))
            fun short(v: Int) = raf.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            raf.writeBytes("RIFF"); int(36 + dataSize); raf.writeBytes("WAVE")
            val rate = floats["samplerate"]?.toInt() ?: SAMPLE_RATE
            raf.writeBytes("fmt "); int(16); short(1); short(2); int(rate); int(rate * 4); short(4); short(16)
            raf.writeBytes("data"); int(dataSize)
            raf.setLength(44L + dataSize)
        }
    }
}
