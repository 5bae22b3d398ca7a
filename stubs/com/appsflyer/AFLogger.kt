// Stand-in for the AppsFlyer SDK's logger (not served here): writes to the Android log.
package com.appsflyer

import android.util.Log

object AFLogger {
    private const val TAG = "AppsFlyer"

    @JvmStatic
    fun afInfoLog(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun afWarnLog(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun afErrorLog(message: String?, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
