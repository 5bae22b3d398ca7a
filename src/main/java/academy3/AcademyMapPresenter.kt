/*
 * Connects an AcademyMapFragment to the academy map feature through the binder inherited from
 * LifecycleBinder, once bind receives the view.
 */
package academy3

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.badoo.mvicore.binder.using
import app.lifecycle.LifecycleBinder
import app.loop.icon.LevelSnapshotProvider
import com.dradario.layers.feature.academy.map.ui.AcademyMapFragment
import levels.NavigationEffectHandler
import ui.levelmap.LevelMapStateMapper

class AcademyMapPresenter internal constructor(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val presenter: AcademyMapFeature,
    private val newsListener: NavigationEffectHandler,
    snapshotCellsProvider: LevelSnapshotProvider
) : LifecycleBinder<AcademyMapFragment>(lifecycleOwner) {

    private val snapshotCells = LevelMapStateMapper(context, snapshotCellsProvider)

    override fun bind(view: AcademyMapFragment) {
        // Feature output reaches the view only after LevelMapStateMapper, built from the context
        // and snapshot provider, converts it.
        binder.bind((presenter to view) using snapshotCells)

        // View output flows back into the feature as its input.
        binder.bind(view to presenter)
        // The feature's news stream goes to NavigationEffectHandler rather than to the view.
        binder.bind(presenter.news to newsListener)
    }
}
