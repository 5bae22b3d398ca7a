// Stand-in for the Facebook SDK's FacebookException (com.facebook.android:facebook-core), which is
// not served here.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
