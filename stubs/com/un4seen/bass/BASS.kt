// Stand-in for the BASS audio library (com.un4seen.bass.BASS), which no registry serves: decoding
// streams over PCM WAV files and Ogg Vorbis files (decoded to 16-bit PCM by the served pure-Java
// decoder JOrbis), read with BASS_ChannelGetData. Data read from a channel goes to the encoders
// started on it (BASSenc, BASSenc_MP3). No sound is played.
package com.un4seen.bass

import com.jcraft.jogg.Packet
import com.jcraft.jogg.Page
import com.jcraft.jogg.StreamState
import com.jcraft.jogg.SyncState
import com.jcraft.jorbis.Block
import com.jcraft.jorbis.Comment
import com.jcraft.jorbis.DspState
import com.jcraft.jorbis.Info
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object BASS {
    const val BASS_STREAM_DECODE = 0x200000

    /** A decoding channel: its PCM data, [remaining] bytes of it left, in the WAV format [format]. */
    internal class Stream(val data: InputStream, val format: ByteArray, var remaining: Long) {
        val encoders = mutableListOf<BASSenc.Sink>()
    }

    // Packs are decoded on several threads at once, as BASS allows.
    internal val streams = ConcurrentHashMap<Int, Stream>()
    private val nextHandle = AtomicInteger(1)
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

    /** Opens a PCM WAV or Ogg Vorbis file; returns 0 when it is missing or neither. */
    @JvmStatic
    fun BASS_StreamCreateFile(file: String, offset: Long, length: Long, flags: Int): Int {
        if (!File(file).isFile) return 0
        val stream = openWav(File(file)) ?: openOgg(File(file)) ?: return 0
        val handle = nextHandle.getAndIncrement()
        streams[handle] = stream
        return handle
    }

    private fun openWav(file: File): Stream? = RandomAccessFile(file, "r").use { raf ->
        val header = ByteArray(12)
        if (raf.read(header) < 12 || String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
        var format: ByteArray? = null
        while (raf.filePointer + 8 <= raf.length()) {
            val id = ByteArray(4).also { raf.readFully(it) }
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xffffffffL
            when (String(id)) {
                "fmt " -> format = ByteArray(size.toInt()).also { raf.readFully(it) }
                "data" -> {
                    if (format == null) return null
                    val data = FileInputStream(file).apply { skip(raf.filePointer) }
                    return Stream(data, format, minOf(size, raf.length() - raf.filePointer))
                }
                else -> raf.seek(raf.filePointer + size)
            }
        }
        null
    }

    /** Decodes a whole Ogg Vorbis file into 16-bit little-endian PCM, as BASS does by default. */
    private fun openOgg(file: File): Stream? {
        val sync = SyncState().apply { init() }
        val stream = StreamState()
        val page = Page()
        val packet = Packet()
        val info = Info().apply { init() }
        val comment = Comment().apply { init() }
        val dsp = DspState()
        val block = Block(dsp)
        val pcm = ByteArrayOutputStream()
        var headers = 0
        var lastGranule = -1L
        FileInputStream(file).use { input ->
            while (true) {
                when (sync.pageout(page)) {
                    0 -> {
                        val index = sync.buffer(4096)
                        val count = input.read(sync.data, index, 4096)
                        if (count <= 0) break
                        sync.wrote(count)
                    }
                    1 -> {
                        if (headers == 0) stream.init(page.serialno())
                        if (page.granulepos() >= 0) lastGranule = page.granulepos()
                        stream.pagein(page)
                        while (stream.packetout(packet) == 1) {
                            if (headers < 3) {
                                if (info.synthesis_headerin(comment, packet) < 0) return null
                                if (++headers == 3) {
                                    dsp.synthesis_init(info)
                                    block.init(dsp)
                                }
                            } else {
                                if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block)
                                drainPcm(dsp, info.channels, pcm)
                            }
                        }
                        if (page.eos() != 0) break
                    }
                }
            }
        }
        if (headers < 3) return null
        // The last page's granule position is the stream's length in frames: the decoder's last
        // block runs past it.
        val bytes = pcm.toByteArray()
        val length = if (lastGranule >= 0) minOf(bytes.size.toLong(), lastGranule * info.channels * 2) else bytes.size.toLong()
        return Stream(ByteArrayInputStream(bytes), pcmFormat(info.channels, info.rate), length)
    }

    private fun drainPcm(dsp: DspState, channels: Int, out: ByteArrayOutputStream) {
        val samples = arrayOfNulls<Array<FloatArray>>(1)
        val offsets = IntArray(channels)
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val count = dsp.synthesis_pcmout(samples as Array<Array<FloatArray>>, offsets)
            if (count <= 0) break
            val channelData = samples[0]!!
            for (i in 0 until count) for (channel in 0 until channels) {
                val value = (channelData[channel][offsets[channel] + i] * 32767f).toInt().coerceIn(-32768, 32767)
                out.write(value and 0xff)
                out.write(value shr 8 and 0xff)
            }
            dsp.synthesis_read(count)
        }
    }

    /** A WAV "fmt " chunk body: PCM, 16 bits per sample. */
    private fun pcmFormat(channels: Int, rate: Int): ByteArray = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
        .putShort(1).putShort(channels.toShort()).putInt(rate).putInt(rate * channels * 2)
        .putShort((channels * 2).toShort()).putShort(16).array()

    /** Reads up to [length] bytes of the stream's PCM data; -1 at the end of the stream. */
    @JvmStatic
    fun BASS_ChannelGetData(handle: Int, buffer: ByteBuffer, length: Int): Int {
        val stream = streams[handle] ?: return -1
        val count = minOf(length.toLong(), stream.remaining).toInt()
        if (count <= 0) return -1
        val bytes = stream.data.readNBytes(count)
        if (bytes.isEmpty()) return -1
        stream.remaining -= bytes.size
        buffer.put(bytes, 0, minOf(bytes.size, buffer.remaining()))
        stream.encoders.forEach { it.write(bytes) }
        return bytes.size
    }

    @JvmStatic
    fun BASS_StreamFree(handle: Int): Boolean {
        val stream = streams.remove(handle) ?: return false
        stream.encoders.toList().forEach { it.close() }
        stream.data.close()
        return true
    }
}
