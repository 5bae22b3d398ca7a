// Stand-in for the DraraTix SDK's cache-record interface (com.draratix.android.sdk.preload.Serializable).
package com.draratix.android.sdk.preload

import org.json.JSONObject

interface Serializable {
    fun serialize(): JSONObject
}
