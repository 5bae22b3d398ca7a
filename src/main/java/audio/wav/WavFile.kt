/*
 * Reads and writes uncompressed WAV audio held entirely in memory. readFrom checks the RIFF, WAVE,
 * fmt and data tags, takes channels, sample rate and bit depth from the fmt chunk, skips extra fmt
 * bytes and an optional fact chunk, then loads the data chunk into data. writeTo emits a fixed
 * 44-byte PCM header followed by data. Both methods close the stream they are given, and both
 * report errors by logging and returning false rather than throwing. The properties are filled
 * either by the five-argument constructor or by a successful readFrom.
 */
package audio.wav

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Represents a "wav" file.
 */
class WavFile(
    private val path: String
) {
    /**
     * readFrom sets these one at a time as it parses, so a failed read can leave some fields
     * updated and others unchanged.
     */
    var channels = 0
        private set
    var sampleRate = 0
        private set
    var bitsPerSample = 0
        private set

    // audio data
    lateinit var data: ByteArray
        private set

    /**
     * Builds an instance ready for writeTo. The path is used only in readFrom's error log.
     */
    constructor(
        path: String,
        channels: Int,
        sampleRate: Int,
        bitsPerSample: Int,
        data: ByteArray
    ) : this(path) {
        this.channels = channels
        this.sampleRate = sampleRate
        this.bitsPerSample = bitsPerSample
        this.data = data
    }

    /**
     * Returns true only when every tag check passes and the data chunk has been read. Any
     * exception, including EOFException from a truncated header, is logged and turned into false.
     */
    fun readFrom(inputStream: InputStream): Boolean {
        var int32Buffer = ByteArray(4)
        var int16Buffer = ByteArray(2)

        try {
            DataInputStream(inputStream).use { stream ->
                var read: String?
                read = readAscii(stream, 4)
                require(read == "RIFF") { "Corrupted wav header. Got $read instead of RIFF" }

                // Читаем оставшиеся 4 байта
                stream.read(int32Buffer)
                LittleEndian.readUInt32(int32Buffer)

                // Читаем буква WAVE
                read = readAscii(stream, 4)
                require(read == "WAVE") { "Corrupted wav header. Got $read instead of WAVE" }

                // Читаем буквы fmt
                read = readAscii(stream, 4)
                require(read == "fmt ") { "Corrupted wav header. Got $read instead of fmt " }

                // Читаем оставшиеся 4 байта
                stream.read(int32Buffer)
                // A plain PCM fmt chunk has a size of 16. Any extra bytes are skipped after bits
                // per sample.
                val chunkSize = LittleEndian.readUInt32(int32Buffer)

                // Audio format
                stream.read(int16Buffer)
                LittleEndian.readUInt16(int16Buffer).toInt()

                // Читаем оставшиеся 2 байта
                stream.read(int16Buffer)
                // channels is assigned before the check, so after a rejection it holds the
                // rejected count, for example 6.
                if (LittleEndian.readUInt16(int16Buffer).also {
                        channels = it
                    } > 2) {
                    throw IllegalArgumentException("Unsupported channels count $channels")
                }

                // Читаем оставшиеся 4 байта
                stream.read(int32Buffer)
                this.sampleRate = LittleEndian.readUInt32(int32Buffer).toInt()

                // читаем byte rate
                stream.read(int32Buffer)
                LittleEndian.readUInt32(int32Buffer)

                // Block align
                stream.read(int16Buffer)
                LittleEndian.readUInt16(int16Buffer).toInt()

                // Bits per sample
                stream.read(int16Buffer)
                this.bitsPerSample = LittleEndian.readUInt16(int16Buffer)

                // Skip the optional rest of the fmt chunk
                for (i in 16 until chunkSize) {
                    stream.readByte()
                }

                // Читаем название следующего chunk
                read = readAscii(stream, 4)

                // Пропускаем FACT
                if (read == "fact") {
                    stream.read(int32Buffer)
                    var factChunkSize = LittleEndian.readUInt32(int32Buffer)
                    stream.skip(factChunkSize.toLong())
                    read = readAscii(stream, 4)
                }
                require(read == "data") { "Corrupted wav header. Got $read instead of data" }

                // Читаем Data chunk
                stream.read(int32Buffer)
                val dataSize = LittleEndian.readUInt32(int32Buffer).toLong()
                // The size is bounded to the Int range because the result is a ByteArray, which is
                // indexed by Int.
                require(dataSize in 0..Int.MAX_VALUE.toLong()) { "Corrupted wav header. Invalid data size $dataSize" }
                data = readData(stream, dataSize)
            }
            return true
        } catch (ex: Exception) {
            Log.e(TAG, "Can't read wav file: $path", ex)
        }

        return false
    }

    /**
     * Copies up to size bytes in 8 KiB pieces and stops early at end of stream, so the result can
     * be shorter than the declared size. For example, a size of 20000 is read as 8192, 8192 and
     * 3616 bytes. The initial buffer capacity is capped at 64 KiB so that a large declared size
     * does not allocate everything up front.
     */
    private fun readData(input: DataInputStream, size: Long): ByteArray {
        val out = ByteArrayOutputStream(minOf(size, 64L * 1024).toInt())
        val chunk = ByteArray(8192)
        var remaining = size
        while (remaining > 0) {
            val n = input.read(chunk, 0, minOf(remaining, chunk.size.toLong()).toInt())
            if (n < 0) break
            out.write(chunk, 0, n)
            remaining -= n
        }
        return out.toByteArray()
    }

    /**
     * Maps each byte to the char with the same code. readByte throws EOFException when the stream
     * ends before size bytes are read.
     */
    fun readAscii(input: DataInputStream, size: Int): String {
        var res = StringBuilder(size)

        for (i in 0 until size) {
            var byt = input.readByte()
            res.append(byt.toInt().toChar())
        }

        return res.toString()
    }

    /**
     * data is lateinit, so calling this before data is set throws inside the try block and returns
     * false.
     */
    fun writeTo(outputStream: OutputStream): Boolean {
        try {
            // The RIFF size 36 + data.size counts the 4-byte WAVE tag, the 24-byte fmt chunk and
            // the 8-byte data header. For example, 1000 data bytes give 1036.
            DataOutputStream(outputStream).use { stream ->
                // Заголовок RIFF
                stream.writeBytes("RIFF")

                // Размер чанка
                stream.write(LittleEndian.writeUInt32(36 + data.size))

                // Формат
                stream.writeBytes("WAVE")

                // Основной чанк
                stream.writeBytes("fmt ")

                // Размер основного чанка
                stream.write(LittleEndian.writeUInt32(16))

                // Audio format
                stream.write(LittleEndian.writeUInt16(1.toShort()))

                val nbChannels = channels
                // Количество каналов
                stream.write(LittleEndian.writeUInt16(nbChannels.toShort()))

                // Частота
                stream.write(LittleEndian.writeUInt32(sampleRate))

                // Скорость передачи (байт в секунду)
                val byteRate = nbChannels.toFloat() * sampleRate * (bitsPerSample / 8f)
                // Channels × sample rate × bytes per sample. For example, stereo 16-bit audio at
                // 44100 Hz gives 2 × 44100 × 2 = 176400.
                stream.write(LittleEndian.writeUInt32(byteRate.toInt()))

                // Размер одного кадра
                val blockAlign = nbChannels * bitsPerSample / 8
                // Bytes per frame across all channels. For example, stereo 16-bit audio gives 2 ×
                // 16 / 8 = 4.
                stream.write(LittleEndian.writeUInt16(blockAlign.toShort()))

                // Разрядность
                stream.write(LittleEndian.writeUInt16(bitsPerSample.toShort()))

                // Чанк данных
                stream.writeBytes("data")

                // Оставшиеся данные
                stream.write(LittleEndian.writeUInt32(data.size))
                // The bytes are written as given, so their layout must already match channels and
                // bitsPerSample.
                stream.write(data)
            }
            return true
        } catch (ex: Exception) {
            Log.e(TAG, "Can't write wav file", ex)
        }

        return false
    }

    companion object {

        private const val TAG = "WavFile"
    }
}
