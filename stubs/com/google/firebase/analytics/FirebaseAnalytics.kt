// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
// here: only the members the app calls. Events and user properties are accepted and dropped; with
// no Firebase project there is no app instance id, so that lookup completes as failed.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAnalytics private constructor() {

    val appInstanceId: Task<String>
        get() = Tasks.forException(IllegalStateException("Firebase stand-in: no app instance id"))

    fun logEvent(name: String, params: Bundle?) = Unit

    fun setUserProperty(name: String, value: String?) = Unit

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
