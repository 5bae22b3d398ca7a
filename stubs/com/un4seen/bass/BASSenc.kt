// Stand-in for the BASSenc add-on (com.un4seen.bass.BASSenc), which no registry serves: an
// encoder started with BASS_ENCODE_PCM writes the channel's data, as it is read, into a PCM WAV
// file in the channel's format.
package com.un4seen.bass

import java.io.File
import java.io.RandomAccessFile

object BASSenc {
    const val BASS_ENCODE_PCM = 64
    const val BASS_ENCODE_AUTOFREE = 0x40000

    interface ENCODEPROC

    /** What a channel's data read goes to. */
    internal interface Sink {
        fun write(bytes: ByteArray)
        fun close()
    }

    internal class Encoder(val channel: Int, file: File, private val format: ByteArray) : Sink {
        private val out = RandomAccessFile(file, "rw").apply { setLength(0) }
        private var dataSize = 0L

        init {
            writeHeader()
        }

        override fun write(bytes: ByteArray) {
            out.write(bytes)
            dataSize += bytes.size
        }

        override fun close() {
            out.seek(0)
            writeHeader()
            out.close()
            BASS.streams[channel]?.encoders?.remove(this)
        }

        private fun writeHeader() {
            out.writeBytes("RIFF"); int(20 + format.size + dataSize.toInt()); out.writeBytes("WAVE")
            out.writeBytes("fmt "); int(format.size); out.write(format)
            out.writeBytes("data"); int(dataSize.toInt())
        }

        private fun int(v: Int) = out.writeInt(Integer.reverseBytes(v))
    }

    /** Starts writing the channel's data to [cmdline], taken as the output file; 0 on failure. */
    @JvmStatic
    fun BASS_Encode_Start(handle: Int, cmdline: String, flags: Int, proc: ENCODEPROC?, user: Any?): Int {
        val stream = BASS.streams[handle] ?: return 0
        stream.encoders += Encoder(handle, File(cmdline), stream.format)
        return handle
    }

    @JvmStatic
    fun BASS_Encode_Stop(handle: Int): Boolean {
        val stream = BASS.streams[handle] ?: return false
        stream.encoders.toList().forEach { it.close() }
        return true
    }
}
