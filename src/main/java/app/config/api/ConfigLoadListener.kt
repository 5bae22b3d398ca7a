/*
 * Callback that receives a parsed config response, or a failure that carries no details.
 */
package app.config.api

import com.dradario.custompromos.loader.ConfigResponse

interface ConfigLoadListener {

    fun onSuccess(response: ConfigResponse)

    fun onFailure()
}
