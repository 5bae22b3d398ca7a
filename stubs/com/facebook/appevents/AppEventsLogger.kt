// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-core), which is
// not served here: only the members the app calls. Events are accepted and dropped.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.os.Bundle

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String) = Unit

    fun logEvent(eventName: String, parameters: Bundle?) = Unit

    companion object {
        @JvmStatic
        fun activateApp(application: Application) = Unit

        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}
