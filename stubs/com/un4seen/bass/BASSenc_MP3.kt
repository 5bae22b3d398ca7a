// Stand-in for the BASSenc_MP3 add-on (com.un4seen.bass.BASSenc_MP3), which no registry serves:
// the channel's data, as it is read, is encoded to an MP3 file by the served pure-Java LAME port
// jump3r (de.sciss:jump3r), VBR as the app's "--alt-preset standard" asks.
package com.un4seen.bass

import de.sciss.jump3r.lowlevel.LameEncoder
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.sound.sampled.AudioFormat

object BASSenc_MP3 {

    private class Mp3Encoder(private val channel: Int, file: File, format: ByteArray) : BASSenc.Sink {
        private val out = FileOutputStream(file)
        private val lame = ByteBuffer.wrap(format).order(ByteOrder.LITTLE_ENDIAN).let {
            val pcm = AudioFormat(it.getInt(4).toFloat(), it.getShort(14).toInt(), it.getShort(2).toInt(), true, false)
            LameEncoder(pcm, LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_HIGH, true)
        }
        private val mp3 = ByteArray(lame.getMP3BufferSize())

        override fun write(bytes: ByteArray) {
            var offset = 0
            while (offset < bytes.size) {
                val count = minOf(lame.pcmBufferSize, bytes.size - offset)
                out.write(mp3, 0, lame.encodeBuffer(bytes, offset, count, mp3))
                offset += count
            }
        }

        override fun close() {
            out.write(mp3, 0, lame.encodeFinish(mp3))
            lame.close()
            out.close()
            BASS.streams[channel]?.encoders?.remove(this)
        }
    }

    @JvmStatic
    fun BASS_Encode_MP3_StartFile(handle: Int, options: String, flags: Int, filename: String): Int {
        val stream = BASS.streams[handle] ?: return 0
        stream.encoders += Mp3Encoder(handle, File(filename), stream.format)
        return handle
    }
}
