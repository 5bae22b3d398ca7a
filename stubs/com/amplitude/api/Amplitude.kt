// Stand-in for Amplitude's entry point (com.amplitude:android-sdk), which is not served here: one
// shared client, as the real getInstance() gives.
package com.amplitude.api

object Amplitude {

    private val instance = AmplitudeClient()

    @JvmStatic
    fun getInstance(): AmplitudeClient = instance
}
