// Part of the DraraTix SDK's stand-in: the SDK's query parameters, which the first commit imports
// without the SDK's prefix (params.*). Declarations only: the members called.
package params

import com.draratix.android.sdk.internal.notInStandIn
import org.json.JSONObject

interface QueryParams {
    fun build(): JSONObject
}

interface QueryParameter

class MapQueryParameter(val parameters: Map<String, String>) : QueryParameter

class StringQueryParameter(val value: String) : QueryParameter

class QueryParameterList(vararg val parameters: QueryParameter) {
    fun getParameters(): JSONObject = notInStandIn()
}

/** The device and app data the SDK sends, with the version of the placements it holds. */
interface PlatformData : QueryParameter {
    var placementsVersion: Int
}

/** The VAST data the SDK has preloaded. */
interface PreloadedVastData : QueryParameter
