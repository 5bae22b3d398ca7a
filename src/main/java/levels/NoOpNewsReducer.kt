/*
 * A news publisher that returns null for every action, effect and state, so it publishes no news
 * at all.
 */
package levels

import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.PackEffect
import com.badoo.mvicore.element.NewsPublisher
internal class NoOpNewsReducer : NewsPublisher<AcademyRoute, PackEffect, AcademyMapState, AcademyRoute?> {
    override fun invoke(action: AcademyRoute, effect: PackEffect, state: AcademyMapState): AcademyRoute? = null
}
