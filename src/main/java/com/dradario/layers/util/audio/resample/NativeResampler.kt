package com.dradario.layers.util.audio.resample

import app.consent.ConsentListener
import timber.log.Timber
import audio.wav.WavFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Native resample util.
 * @property crashlytics [ConsentListener] instance to listen if resample error occurred
 */
internal class NativeResampler(val crashlytics: ConsentListener) {
    /**
     * The native library must be loaded before the external resample is called; a missing library
     * throws here.
     */
    init {
        System.loadLibrary("resampler")
    }

    /**
     * @param files resample target file paths
     * @param expectedFrequency expected file sample rate
     */
    fun resampleFiles(files: List<String>, expectedFrequency: Int) {
        // Files are processed in order; an exception from one file stops the remaining ones.
        files.forEach { resampleFile(it, expectedFrequency) }
    }

    /**
     * @see [resampleFiles]
     */
    private fun resampleFile(path: String, expectedFrequency: Int) {
        val wavFile = readWavFile(path)
        // Samples are reinterpreted as shorts, so only 16-bit audio is handled. Other depths are
        // reported and the file is left unchanged.
        if (wavFile.bitsPerSample != 16) {
            crashlytics.onError(Throwable("Not expected bit rate ${wavFile.bitsPerSample} in pack $path"))
            return
        }

        // Files already at the target rate are not rewritten.
        if (wavFile.sampleRate == expectedFrequency) {
            return
        }


        Timber.d("resample $path to $expectedFrequency")

        val resampledData = resample(
            bytesToShorts(wavFile.data),
            wavFile.channels,
            wavFile.sampleRate,
            expectedFrequency
        )

        val resampledFile = WavFile(
            path,
            wavFile.channels,
            expectedFrequency,
            wavFile.bitsPerSample,
            shortsToBytes(resampledData)
        )

        writeWavFile(path, resampledFile)
    }

    /**
     * Reads files from file system.
     * @param path source file path
     *
     * @return [WavFile] from path
     *
     * @throws [java.io.IOException] if failed to open the file
     */
    private fun readWavFile(path: String): WavFile {
        val file = File(path)
        val wavFile = WavFile(path)
        val inputStream = FileInputStream(file)

        inputStream.use {
            // A read failure is reported but the WavFile is still returned to the caller.
            if (!wavFile.readFrom(it)) {
                crashlytics.onError(Throwable("Can not read file $path"))
            }
        }

        return wavFile
    }

    /**
     * Conversion byte array to shorts array.
     *
     * @param bytes source
     *
     * @return [ShortArray] from bytes array
     */
    private fun bytesToShorts(bytes: ByteArray): ShortArray {
        // An odd trailing byte is dropped: 5 bytes give 2 shorts.
        val shorts = ShortArray((bytes.size / Short.SIZE_BYTES))

        // Little-endian matches the byte order of WAV sample data.
        ByteBuffer
            .wrap(bytes)
            .order(ByteOrder.LITTLE_ENDIAN)
            .asShortBuffer()
            .get(shorts)

        return shorts
    }

    /**
     * Creates new file from wav file instance.
     *
     * @param file source
     * @param path file destination
     *
     * @throws [java.io.FileNotFoundException] if failed to open the file for writing
     */
    private fun writeWavFile(path: String, file: WavFile) {
        // The source is overwritten in place: the original is removed before the resampled data is
        // written to the same path.
        File(path).delete()

        FileOutputStream(File(path)).use(file::writeTo)
    }

    /**
     * Conversion shorts array to byte array.
     *
     * @param shorts source
     *
     * @return [ByteArray] from shorts array
     */
    private fun shortsToBytes(shorts: ShortArray): ByteArray {
        // Two bytes per sample: 3 shorts give 6 bytes.
        val bytes = ByteArray((shorts.size * Short.SIZE_BYTES))

        ByteBuffer
            .wrap(bytes)
            .order(ByteOrder.LITTLE_ENDIAN)
            .asShortBuffer()
            .put(shorts)

        return bytes
    }


    private external fun resample(
        from: ShortArray,
        channels: Int,
        sourceFrequency: Int,
        destinationFrequency: Int
    ): ShortArray
}
