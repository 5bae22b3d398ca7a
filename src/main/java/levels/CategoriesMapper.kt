/*
 * Wraps a loaded list of academy levels in a ShowLevels effect, passed straight to Rx map.
 */
package levels

import app.academy.model.AcademyLevelModel
import app.academy.model2.PackEffect

internal object CategoriesMapper : (List<AcademyLevelModel>) -> PackEffect {
    override fun invoke(it: List<AcademyLevelModel>): PackEffect = PackEffect.ShowLevels(it)
}
