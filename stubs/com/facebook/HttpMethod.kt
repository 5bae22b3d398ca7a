// Stand-in for the Facebook SDK's HttpMethod (com.facebook.android:facebook-core), which is not
// served here.
package com.facebook

enum class HttpMethod {
    GET, POST, DELETE
}
