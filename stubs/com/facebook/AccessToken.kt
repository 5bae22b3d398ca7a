// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core), which is not
// served here: the app only passes it along; no user is ever logged in.
package com.facebook

class AccessToken(val token: String, val applicationId: String, val userId: String)
