package jsengine

/**
 * Runs scripts in the SDK's JavaScript context and exposes native objects to them by name.
 */
interface JsEngine {

    fun evaluate(script: String): Any?

    suspend fun evaluateForResult(script: String): Any?

    fun addJavascriptInterface(obj: Any, name: String)

    fun addInterface(obj: Any, name: String)

    fun prepareInterface(obj: Any)

    fun removeInterface(obj: Any)
}
