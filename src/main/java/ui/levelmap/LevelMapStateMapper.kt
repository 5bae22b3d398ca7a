/*
 * Maps an AcademyMapState to an AcademyMapUiModel. The model holds map-wide star totals and
 * progress, plus one LevelUiModel per level with its status, localized name and snapshot cells
 * from LevelSnapshotProvider.
 */
package ui.levelmap

import android.content.Context
import app.academy.model.AcademyLevelModel
import app.academy.model2.AcademyMapState
import app.loop.icon.LevelSnapshotProvider
import app.resources.StringResources as StringResourceIds
import academy.map.ui2.AcademyMapUiModel
import academy.map.ui2.LevelUiModel
import academy.map.ui2.LevelUiModel.LevelStatus

internal class LevelMapStateMapper(
    private val context: Context,
    private val snapshotCellsProvider: LevelSnapshotProvider
) : (AcademyMapState) -> AcademyMapUiModel {

    private fun getTotalCount(levels: List<AcademyLevelModel>): Int = levels.sumOf { it.stars }
    /**
     * Counts three stars per level as the ceiling, so four levels give 12.
     */
    private fun getMaxProgress(levels: List<AcademyLevelModel>): Int = levels.size * 3
    /**
     * With no levels both counts are zero and 0/0f would be NaN, so the ratio is 0f. Otherwise,
     * for example, 6 of 12 gives 0.5f.
     */
    private fun getProgressRatio(maxProgress: Int, progress: Int) = if (maxProgress == 0) 0f else progress / maxProgress.toFloat()

    override fun invoke(state: AcademyMapState): AcademyMapUiModel {
        val maxProgress = getMaxProgress(state.levels)
        val totalCount = getTotalCount(state.levels)
        // totalStarsCount receives the possible maximum, and currentStarsCount receives the sum of
        // stars earned.
        return AcademyMapUiModel(
            title = state.title,
            coverUrl = state.coverUrl,
            levels = buildLevelItems(state.levels.toList(), state.activeLevel),
            totalStarsCount = maxProgress,
            currentStarsCount = totalCount,
            progressPercent = getProgressRatio(maxProgress, totalCount)
        )
    }

    private fun buildLevelItems(
        levels: List<AcademyLevelModel>,
        activeLevel: Int
    ) = levels.map { level ->
        val status = when {
            // Compares each level number with activeLevel: for activeLevel 3, levels 1 and 2 are
            // PASSED, 3 is CURRENT, and 4 and up are LOCKED.
            level.number < activeLevel -> LevelStatus.PASSED
            level.number == activeLevel -> LevelStatus.CURRENT
            else -> LevelStatus.LOCKED
        }
        val levelNumber = level.number
        val levelName = context.getString(StringResourceIds.academy_map_level_name, levelNumber)
        val stars = level.stars
        val snapshots = snapshotCellsProvider.getSnapshots(levelNumber)
        LevelUiModel(levelNumber, levelName, stars, status, snapshots)
    }
}
