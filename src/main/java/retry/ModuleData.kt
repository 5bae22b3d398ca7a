package retry

import com.dradario.custompromos.loader.ConfigResponse

/**
 * The outcome of running a config response through the pipeline: the last module's output, or the
 * error that stopped it.
 */
class ModuleData<T>(
    val response: ConfigResponse,
    val value: T?,
    val error: Throwable?
) {
    val json: String?
        get() = response.json

    fun hasError(): Boolean = error != null

    override fun toString(): String = "ModuleData(source=${response.source}, value=$value, error=$error)"
}
