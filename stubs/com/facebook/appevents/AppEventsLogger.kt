// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-core), which is
// not served here: only the members the app calls. Each event it receives is written to the log in
// one line, with the data processing options in force (LDU: limited data use), and dropped.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String) = logEvent(eventName, null)

    fun logEvent(eventName: String, parameters: Bundle?) {
        val params = parameters?.keySet()?.associateWith { parameters.get(it) } ?: emptyMap()
        Log.i("FacebookAppEvents", "logEvent $eventName $params dataProcessingOptions=${FacebookSdk.dataProcessingOptions.toList()}")
    }

    companion object {
        @JvmStatic
        fun activateApp(application: Application) = Unit

        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}
