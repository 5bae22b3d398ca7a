// Stand-in for libpd's Android audio glue (org.puredata.android.io.PdAudio), which is not served
// here: it keeps the audio parameters and the running state; no sound is played.
package org.puredata.android.io

import android.content.Context

object PdAudio {
    private var initialized = false
    private var running = false

    @JvmStatic
    fun initAudio(sampleRate: Int, inChannels: Int, outChannels: Int, ticksPerBuffer: Int, restart: Boolean) {
        if (running && !restart) throw IllegalStateException("audio is running; restart needed")
        initialized = true
    }

    @JvmStatic
    fun startAudio(context: Context) {
        if (!initialized) throw IllegalStateException("audio not initialized")
        running = true
    }

    @JvmStatic
    fun stopAudio() {
        running = false
    }

    @JvmStatic
    fun isRunning(): Boolean = running
}
