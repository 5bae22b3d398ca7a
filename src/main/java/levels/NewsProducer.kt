/*
 * Turns a SelectLevel effect into a PackSummary news item built from the current state's pack
 * fields plus the chosen level number. Every other effect yields null, so no news is published for
 * it.
 */
package levels

import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.PackEffect
import app.academy.model2.PackSummaryState
import com.badoo.mvicore.element.NewsPublisher
internal class NewsProducer : NewsPublisher<AcademyRoute, PackEffect, AcademyMapState, PackSummaryState> {

    override fun invoke(action: AcademyRoute, effect: PackEffect, state: AcademyMapState): PackSummaryState? {
        return when (effect) {
            is PackEffect.SelectLevel -> {
                PackSummaryState.PackSummary(
                        state.packId,
                        state.packName,
                        state.title,
                        effect.levelNumber,
                        state.categoryName
                )
            }
            else -> null
        }
    }
}
