/*
 * Builds the ad state reporter bound to the presentation controller's script object name and
 * passes it the engine, the ids and the offer type.
 */
package ads.events

import jsengine.JsEngine

fun create(jsEngine: JsEngine, distributorID: String, userID: String, offerType: String): AdStateReporter {
    return DefaultAdProgressTracking(
        jsEngine,
        distributorID,
        userID,
        offerType,
        "HYPRPresentationController"
    )
}
