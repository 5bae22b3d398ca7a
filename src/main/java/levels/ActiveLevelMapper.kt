/*
 * Wraps a level number in an OpenLevel route, used as an Rx map function.
 */
package levels

import app.academy.model2.AcademyRoute

internal object ActiveLevelMapper : (Int) -> AcademyRoute.OpenLevel {
    override fun invoke(it: Int): AcademyRoute.OpenLevel = AcademyRoute.OpenLevel(it)
}
