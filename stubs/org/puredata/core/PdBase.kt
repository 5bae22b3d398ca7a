// Stand-in for libpd's PdBase (org.puredata.core), which is not served here, together with the
// part of the app's Pd patch (looplayers.pd) that answers the app: no audio is rendered. It keeps
// the values it is sent, and answers the messages the app waits for, computed from what it was
// sent and from the files on its search path:
//  - "loadpackname" <pack>: the length of the pack's loop (ms, from the pack's first .wav file
//    found on the search path) as float "length", then bang "loadingdone";
//  - "startmerging": bang "endofmerging";
//  - "savetempwavfile" <path>: a silent 16-bit stereo WAV at <path>, as long as the merged
//    composition ("amountofbars" loops of the loaded loop length), then bang "endofsaving".
package org.puredata.core

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

object PdBase {
    private const val SAMPLE_RATE = 44100

    private val searchPaths = mutableListOf<String>()
    private val floats = mutableMapOf<String, Float>()
    private val lists = mutableMapOf<String, List<Any>>()
    private var receiver: PdReceiver? = null
    private var openPatches = 0
    private var loopLengthMs = 0f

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
        return 0
    }

    @JvmStatic
    fun sendSymbol(recv: String, symbol: String): Int {
        when (recv) {
            "loadpackname" -> {
                loopLengthMs = findLoop(symbol)?.let(::wavLengthMs) ?: 0f
                receiver?.receiveFloat("length", loopLengthMs)
                receiver?.receiveBang("loadingdone")
            }
            "savetempwavfile" -> {
                val bars = floats["amountofbars"] ?: 0f
                writeSilentWav(File(symbol), (bars * loopLengthMs / 1000f * SAMPLE_RATE).toInt())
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

    /** The length of a PCM WAV file, from its header's byte rate and its data chunk size. */
    private fun wavLengthMs(file: File): Float? = RandomAccessFile(file, "r").use { raf ->
        val header = ByteArray(12)
        if (raf.read(header) < 12 || String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
        var byteRate = 0
        while (raf.filePointer + 8 <= raf.length()) {
            val id = ByteArray(4).also { raf.readFully(it) }
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xffffffffL
            when (String(id)) {
                "fmt " -> {
                    raf.skipBytes(8)
                    byteRate = Integer.reverseBytes(raf.readInt())
                    raf.seek(raf.filePointer + size - 12)
                }
                "data" -> return if (byteRate > 0) size * 1000f / byteRate else null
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
            raf.writeBytes("fmt "); int(16); short(1); short(2); int(SAMPLE_RATE); int(SAMPLE_RATE * 4); short(4); short(16)
            raf.writeBytes("data"); int(dataSize)
            raf.setLength(44L + dataSize)
        }
    }
}
