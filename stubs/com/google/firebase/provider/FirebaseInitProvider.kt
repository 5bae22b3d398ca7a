// Stand-in for Firebase's FirebaseInitProvider (com.google.firebase:firebase-common), which is not
// served here; a Firebase build merges it into the app's manifest. Android creates it at process
// start, before the Application, and it starts the Firebase component the app uses at start:
// Crashlytics.
package com.google.firebase.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        FirebaseCrashlytics.start(requireNotNull(context))
        return false
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
