package app.config3

import app.config.api.ConfigLoader
import com.dradario.custompromos.loader.ConfigResponse
import io.reactivex.functions.BiFunction
// Exposes a Kotlin error handler function through the retry loader's two-argument function interface.
class ErrorHandlerAdapter(
    private val function: Function2<ConfigLoader, Int, ConfigResponse>
) : BiFunction<ConfigLoader, Int, ConfigResponse> {

    /**
     * Arguments pass through unchanged; the function's result or exception reaches the caller
     * directly.
     */
    override fun apply(loader: ConfigLoader, retryCount: Int): ConfigResponse = function.invoke(loader, retryCount)
}
