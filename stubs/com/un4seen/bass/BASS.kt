// Stand-in for the BASS audio library (com.un4seen.bass.BASS), which no registry serves: decoding
// streams over PCM WAV files, read with BASS_ChannelGetData. Data read from a channel goes to the
// encoders started on it (BASSenc, BASSenc_MP3). No sound is played.
package com.un4seen.bass

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

object BASS {
    const val BASS_STREAM_DECODE = 0x200000

    internal class Stream(val file: RandomAccessFile, val format: ByteArray, val dataEnd: Long) {
        val encoders = mutableListOf<BASSenc.Encoder>()
    }

    internal val streams = mutableMapOf<Int, Stream>()
    private var nextHandle = 1
    private var initialized = false

    @JvmStatic
    fun BASS_Init(device: Int, freq: Int, flags: Int): Boolean {
        initialized = true
        return true
    }

    @JvmStatic
    fun BASS_Free(): Boolean {
        initialized = false
        return true
    }

    @JvmStatic
    fun BASS_PluginFree(handle: Int): Boolean = true

    /** Opens a PCM WAV file; returns 0 when it is missing or not a PCM WAV file. */
    @JvmStatic
    fun BASS_StreamCreateFile(file: String, offset: Long, length: Long, flags: Int): Int {
        if (!File(file).isFile) return 0
        val raf = RandomAccessFile(file, "r")
        val header = ByteArray(12)
        if (raf.read(header) < 12 || String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") {
            raf.close()
            return 0
        }
        var format: ByteArray? = null
        while (raf.filePointer + 8 <= raf.length()) {
            val id = ByteArray(4).also { raf.readFully(it) }
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xffffffffL
            when (String(id)) {
                "fmt " -> format = ByteArray(size.toInt()).also { raf.readFully(it) }
                "data" -> {
                    if (format == null) break
                    val handle = nextHandle++
                    streams[handle] = Stream(raf, format, minOf(raf.filePointer + size, raf.length()))
                    return handle
                }
                else -> raf.seek(raf.filePointer + size)
            }
        }
        raf.close()
        return 0
    }

    /** Reads up to [length] bytes of the stream's PCM data; -1 at the end of the stream. */
    @JvmStatic
    fun BASS_ChannelGetData(handle: Int, buffer: ByteBuffer, length: Int): Int {
        val stream = streams[handle] ?: return -1
        val count = minOf(length.toLong(), stream.dataEnd - stream.file.filePointer).toInt()
        if (count <= 0) return -1
        val bytes = ByteArray(count)
        stream.file.readFully(bytes)
        buffer.put(bytes, 0, minOf(count, buffer.remaining()))
        stream.encoders.forEach { it.write(bytes) }
        return count
    }

    @JvmStatic
    fun BASS_StreamFree(handle: Int): Boolean {
        val stream = streams.remove(handle) ?: return false
        stream.encoders.toList().forEach { it.close() }
        stream.file.close()
        return true
    }
}
