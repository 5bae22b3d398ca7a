/*
 * Merges the submitted key-value params, the context's platform and preloaded VAST data, and a
 * fixed "userInfoSubmission" marker into one parameter list. It then passes that list's string
 * form to the result listener.
 */
package app.draratix.coroutines

import params.MapQueryParameter
import params.QueryParameterList
import params.StringQueryParameter

class RequiredInfoCompletedWithParams(
    private val params: Map<String, String>,
    private val context: RequiredInfoContext
) {
    suspend operator fun invoke() {
        val result = QueryParameterList(
            MapQueryParameter(params),
            context.platformData,
            context.preloadedVastData, StringQueryParameter("userInfoSubmission")
        ).getParameters().toString()

        context.activityResultListener.onResult(result)
    }

}
