// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
// here: only the members the app calls. Each event and user property it receives is written to the
// log in one line and dropped; with no Firebase project there is no app instance id, so that lookup
// completes as failed.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAnalytics private constructor() {

    val appInstanceId: Task<String>
        get() = Tasks.forException(IllegalStateException("Firebase stand-in: no app instance id"))

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "logEvent $name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i(TAG, "setUserProperty $name=$value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
