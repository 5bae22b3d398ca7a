// Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core), which is not
// served here: the answer a GraphRequest callback receives.
package com.facebook

class GraphResponse(val request: GraphRequest, val rawResponse: String?)
