/*
 * Builds a generic ad event whose name joins the ad type's name and an event label, and whose only
 * parameter is the error message when an error is given.
 */
package ads.analytics

import ads2.AdvtError
import ads2.AdvtType

internal class CommonAdEvent(
    advtType: AdvtType,
    type: AdEventType,
    private val advtError: AdvtError?,
) : AnalyticsEvent {

    /**
     * For example, the label "loaded" gives "advt_<typeName>_loaded".
     */
    override val eventName: String = "advt_${advtType.typeName}_${type.label}"

    override val params by lazy {
        // With no error this stays null rather than an empty map; it is computed once, on first
        // read.
        advtError?.let { mapOf(EVENT_PARAM_ERROR to advtError.message) }
    }

    override fun toString(): String =
        "CommonAdEvent(" +
            "eventName='$eventName', " +
            "params='$params'" +
            ")"

    enum class AdEventType(val label: String) {

        LOADED("loaded"),
        OPENED("opened"),
        CLOSED("closed"),
        CLICKED("clicked"),
        FAILED_TO_SHOW("failed_to_show"),
        FAILED_TO_LOAD("failed_to_load"),
    }

    companion object {

        private const val EVENT_PARAM_ERROR = "error"
    }
}
