/*
 * Binds a view model in the JS engine and relays events to it: construction evaluates the bind
 * script, whose string result becomes the id, and later publish and destroy calls splice that id
 * into the scripts they run.
 */
package app.presentation

import jsengine.JsEngine
import org.json.JSONArray
import org.json.JSONObject

internal class JsViewModelBinding(
    private val jsEngine: JsEngine,
    private val viewModelReceiver: ViewModelType,
    bindScript: String,
    private val destroyScript: String
) : EventPublisher {

    /**
     * Evaluated once at construction; a result that is not a String makes the cast throw a
     * ClassCastException.
     */
    override val viewModelId: String = jsEngine.evaluate(bindScript) as String

    override suspend fun destroy() {
        val destroyScriptWithId = "$destroyScript('$viewModelId');"
        jsEngine.evaluate(destroyScriptWithId)
    }

    override fun publishEvent(eventName: String, params: Map<String, Any?>?): Any? {
        // Null values are dropped before wrapping, so a map of a=1 and b=null becomes [{"a":1}]; a
        // null map sends [].
        val javascriptParams = params?.filterValues { it != null }?.let { JSONArray().put(JSONObject(it)).toString() } ?: "[]"
        val publishEvent =
            "HYPRPresentationController.publishEvent('$viewModelId', ${viewModelReceiver.jsValue}, '$eventName', $javascriptParams);"
        return jsEngine.evaluate(publishEvent)
    }

    override suspend fun publishEventForResult(eventName: String, params: Map<String, Any?>?): Any? {
        val javascriptParams = params?.filterValues { it != null }?.let { JSONArray().put(JSONObject(it)).toString() } ?: "[]"
        val publishEvent =
            "HYPRPresentationController.publishEvent('$viewModelId', ${viewModelReceiver.jsValue}, '$eventName', $javascriptParams);"

        return jsEngine.evaluateForResult(publishEvent)
    }
}
