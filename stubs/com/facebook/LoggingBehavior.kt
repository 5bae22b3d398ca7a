// Stand-in for the Facebook SDK's LoggingBehavior (com.facebook.android:facebook-core), which is
// not served here: only the values the app uses.
package com.facebook

enum class LoggingBehavior {
    APP_EVENTS
}
