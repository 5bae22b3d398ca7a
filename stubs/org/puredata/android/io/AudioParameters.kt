// Stand-in for libpd's AudioParameters (org.puredata.android.io), which is not served here: the
// suggestions come from the device's AudioManager properties, as in libpd.
package org.puredata.android.io

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager

/**
 * init caches the device's output rate and buffer size (else 44100 and 256) and low-latency
 * support, and the suggest methods return them.
 */
object AudioParameters {
    private var sampleRate = 44100
    private var framesPerBuffer = 256
    private var lowLatency = false

    @JvmStatic
    fun init(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull()?.let { sampleRate = it }
        audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toIntOrNull()?.let { framesPerBuffer = it }
        lowLatency = context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)
    }

    @JvmStatic
    fun suggestSampleRate(): Int = sampleRate

    @JvmStatic
    fun suggestOutputChannels(): Int = 2

    @JvmStatic
    fun suggestInputBufferSize(sampleRate: Int): Int = framesPerBuffer

    @JvmStatic
    fun suggestOutputBufferSize(sampleRate: Int): Int = framesPerBuffer

    @JvmStatic
    fun supportsLowLatency(): Boolean = lowLatency
}
