/*
 * Describes one level on the academy map: its name, stars, lock status and the cells of its
 * snapshot.
 */
package academy.map.ui2

import com.dradario.layers.common.ui.widget.LevelSnapshotView

data class LevelUiModel(
    val id: Int,
    val levelName: String,
    val starsCount: Int,
    val status: LevelStatus,
    val snapshotCells: List<LevelSnapshotView.Cell>
) {
    enum class LevelStatus { LOCKED, PASSED, CURRENT }
}
