// Stand-in for the BASSenc_MP3 add-on (com.un4seen.bass.BASSenc_MP3), which no registry serves.
// No MP3 encoder is at hand here: the file it writes holds the channel's data as a PCM WAV file
// (see BASSenc), under the name asked for.
package com.un4seen.bass

import java.io.File

object BASSenc_MP3 {

    @JvmStatic
    fun BASS_Encode_MP3_StartFile(handle: Int, options: String, flags: Int, filename: String): Int {
        val stream = BASS.streams[handle] ?: return 0
        stream.encoders += BASSenc.Encoder(handle, File(filename), stream.format)
        return handle
    }
}
