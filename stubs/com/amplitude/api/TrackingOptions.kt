// Stand-in for Amplitude's TrackingOptions (com.amplitude:android-sdk), which is not served here:
// only the members the app calls. It records which fields are disabled.
package com.amplitude.api

class TrackingOptions {

    private val disabledFields = mutableSetOf<String>()

    fun disableCity(): TrackingOptions = apply { disabledFields.add("city") }

    fun disableIpAddress(): TrackingOptions = apply { disabledFields.add("ip_address") }

    fun disableLatLng(): TrackingOptions = apply { disabledFields.add("lat_lng") }
}
