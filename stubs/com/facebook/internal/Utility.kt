// Stand-in for the Facebook SDK's internal Utility (com.facebook.android:facebook-core), which is
// not served here: only the Uri checks the app calls.
package com.facebook.internal

import android.content.ContentResolver
import android.net.Uri

object Utility {

    @JvmStatic
    fun isFileUri(uri: Uri?): Boolean = uri != null && "file".equals(uri.scheme, ignoreCase = true)

    @JvmStatic
    fun isContentUri(uri: Uri?): Boolean =
        uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)
}
