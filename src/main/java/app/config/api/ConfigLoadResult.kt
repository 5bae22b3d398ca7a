/*
 * Pairs whether config was loaded and parsed with the source it came from.
 */
package app.config.api

import com.dradario.custompromos.loader.ConfigResponse

data class ConfigLoadResult(

    val wasConfigLoadedAndParsed: Boolean,

    val configSource: ConfigResponse.Source
)
