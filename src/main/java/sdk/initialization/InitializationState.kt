/*
 * Results an initialization wait resumes with: finished, failed, a JavaScript update to load from
 * a URL, or loaded placements JSON.
 */
package sdk.initialization

sealed class InitializationState {
    object Complete : InitializationState()
    class Failure(error: String) : InitializationState()
    class JavascriptUpdate(val coreJSURL: String, logVersion: Int, val version: Int) : InitializationState()
    class PlacementsLoaded(val placementJSON: String) : InitializationState()
}
