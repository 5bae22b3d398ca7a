/*
 * Converts audio files with BASS. Each encode method opens the source as a decode-only stream,
 * attaches an encoder that writes to the destination, and pulls the stream to its end so every
 * sample reaches the encoder. init and free, guarded by a volatile flag, bracket the library's
 * use.
 */
package audio

import com.un4seen.bass.BASS
import com.un4seen.bass.BASSenc
import com.un4seen.bass.BASSenc_MP3
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BassEncoder {

    @Volatile
    private var initialized = false

    fun encode(sourcePath: String, destinationPath: String) {
        val channel = BASS.BASS_StreamCreateFile(
            sourcePath, 0, 0,
            BASS.BASS_STREAM_DECODE
        )
        // AUTOFREE ties the encoder to the channel, so freeing the stream at the end also ends the
        // encoder. PCM writes uncompressed samples.
        BASSenc.BASS_Encode_Start(channel, destinationPath, BASSenc.BASS_ENCODE_AUTOFREE or BASSenc.BASS_ENCODE_PCM, null, null);
        val buffer: ByteBuffer = ByteBuffer.allocateDirect(2048)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Pull the decoded data through the channel so the encoder receives all of it
        while (true) {
            val length = BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity())
            // A negative length marks the end of the stream or an error. The bytes read are never
            // used.
            if (length < 0) break
            buffer.clear()
        }
        BASS.BASS_StreamFree(channel);
    }

    fun init() {
        if (!initialized) {
            BASS.BASS_Init(-1, 48000, 0)
            initialized = true
        }
    }

    fun free() {
        if (initialized) {
            BASS.BASS_Free()
            BASS.BASS_PluginFree(0)
            initialized = false
        }
    }

    fun encodeMp3(sourcePath: String, destinationPath: String) {
        val channel = BASS.BASS_StreamCreateFile(
            sourcePath, 0, 0,
            BASS.BASS_STREAM_DECODE
        )
        BASSenc_MP3.BASS_Encode_MP3_StartFile(channel, "--alt-preset standard", 0, destinationPath);
        val buffer: ByteBuffer = ByteBuffer.allocateDirect(2048)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Pull the decoded data through the channel so the encoder receives all of it
        while (true) {
            val length = BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity())
            if (length < 0) break
            buffer.clear()
        }
        BASSenc.BASS_Encode_Stop(channel);
        BASS.BASS_StreamFree(channel);
    }
}
