/*
 * Lists the kinds of first tip for a composition, each tied to the string resource it shows.
 */
package app.loop.actions

import app.resources.StringResources

enum class LoopTipType(val textRes: Int) {
    COMMON(StringResources.composition_first_tip),
    ACADEMY(StringResources.composition_first_tip_academy),
    FIRST_LEVEL(StringResources.composition_first_tip_first_level),
    NOT_FILLED_LEVEL(StringResources.composition_first_tip_not_filled_level)
}
