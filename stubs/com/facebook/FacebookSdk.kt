// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core), which is not
// served here: only the members the app calls. It records its settings and sends nothing.
package com.facebook

import android.content.Context

object FacebookSdk {

    private var initialized = false
    internal var debugEnabled = false
    private var autoLogAppEvents = true
    private val loggingBehaviors = mutableSetOf<LoggingBehavior>()

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun sdkInitialize(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun setIsDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun addLoggingBehavior(behavior: LoggingBehavior) {
        loggingBehaviors.add(behavior)
    }

    @JvmStatic
    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        autoLogAppEvents = enabled
    }

    internal var dataProcessingOptions: Array<String> = emptyArray()

    @JvmStatic
    fun setDataProcessingOptions(options: Array<String>?) {
        dataProcessingOptions = options ?: emptyArray()
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setDataProcessingOptions(options: Array<String>?, country: Int, state: Int) = setDataProcessingOptions(options)
}
