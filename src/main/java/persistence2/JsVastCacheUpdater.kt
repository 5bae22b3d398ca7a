/*
 * Removes a key by having the JavaScript engine update its VAST cache state with the given
 * parameters.
 */
package persistence2

import jsengine.JsEngine

class JsVastCacheUpdater (private val jsEngine: JsEngine) : ManagedKeyRemover {
    override suspend fun removeKey(parameters: String) {
        jsEngine.evaluate("HYPRRequestParameterManager.updateVastCacheState($parameters);")
    }
}
