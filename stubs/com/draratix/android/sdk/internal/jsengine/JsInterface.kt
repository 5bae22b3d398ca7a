// Part of the DraraTix SDK's stand-in: an object the SDK's JS engine calls back, as the first
// commit's sdk/initialization/InitializationController implements it. Declaration only.
package jsengine

interface JsInterface {
    fun onError(error: String)
}
