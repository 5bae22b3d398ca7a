/*
 * Supplies a fixed list of grid cells for each of levels 1 to 10 and clamps any other level number
 * into that range. Each list is built by a getter whenever it is read, and the lookup map keeps
 * the lists produced when the provider is constructed, so one provider returns the same list
 * instances for a level.
 */
package app.loop.icon

import com.dradario.layers.common.ui.widget.LevelSnapshotView

class LevelSnapshotProvider {

    /**
     * Returned for levels the map lacks; it reads the same getter as level 1, so its cells match
     * level 1's.
     */
    private val defaultSnapshots: List<LevelSnapshotView.Cell>
        get() = level1Snapshots

    /**
     * Built during construction from getters declared further down. This works only because those
     * getters have no backing fields; stored properties declared below would still be null when
     * this initializer runs.
     */
    private val levelSnapshots: Map<Int, List<LevelSnapshotView.Cell>> = mapOf(
                1 to level1Snapshots,
                2 to level2Snapshots,
                3 to level3Snapshots,
                4 to level4Snapshots,
                5 to level5Snapshots,
                6 to level6Snapshots,
                7 to level7Snapshots,
                8 to level8Snapshots,
                9 to level9Snapshots,
                10 to level10Snapshots
        )

    /**
     * Returns the cells for a level after clamping it to 1..10: level 15 gives level 10's cells, 0
     * or -3 give level 1's, and 7 gives level 7's.
     */
    fun getSnapshots(levelNumber: Int): List<LevelSnapshotView.Cell> {
        val level = when {
            levelNumber > 10 -> 10
            levelNumber < 1 -> 1
            else -> levelNumber
        }

        return levelSnapshots[level] ?: defaultSnapshots
    }

    /**
     * Each getter call allocates a new list; level 1 holds four cells, level 7 six, and every
     * other level five.
     */
    private val level1Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(2, 1), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 1), LevelSnapshotView.Cell(4, 1)
        )

    private val level2Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(2, 1), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 1), LevelSnapshotView.Cell(5, 0),
            LevelSnapshotView.Cell(5, 1)
        )

    private val level3Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(1, 1), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 0), LevelSnapshotView.Cell(4, 0),
            LevelSnapshotView.Cell(4, 1)
        )

    private val level4Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(2, 1), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 0), LevelSnapshotView.Cell(3, 2),
            LevelSnapshotView.Cell(4, 1)
        )

    private val level5Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(1, 1), LevelSnapshotView.Cell(1, 2),
            LevelSnapshotView.Cell(3, 2), LevelSnapshotView.Cell(4, 1),
            LevelSnapshotView.Cell(5, 0)
        )

    private val level6Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(2, 0), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(4, 1), LevelSnapshotView.Cell(5, 0),
            LevelSnapshotView.Cell(5, 1)
        )


    private val level7Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(1, 0), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 1), LevelSnapshotView.Cell(4, 1),
            LevelSnapshotView.Cell(4, 2), LevelSnapshotView.Cell(5, 0)
        )


    private val level8Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(2, 1), LevelSnapshotView.Cell(3, 0),
            LevelSnapshotView.Cell(3, 2), LevelSnapshotView.Cell(4, 1),
            LevelSnapshotView.Cell(5, 1)
        )


    private val level9Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(1, 2), LevelSnapshotView.Cell(2, 2),
            LevelSnapshotView.Cell(3, 0), LevelSnapshotView.Cell(3, 1),
            LevelSnapshotView.Cell(5, 0)
        )


    /**
     * Level 10's cells are also what any level above 10 resolves to through the clamp in
     * getSnapshots.
     */
    private val level10Snapshots: List<LevelSnapshotView.Cell>
        get() = listOf(
            LevelSnapshotView.Cell(1, 1), LevelSnapshotView.Cell(2, 1),
            LevelSnapshotView.Cell(2, 2), LevelSnapshotView.Cell(5, 0),
            LevelSnapshotView.Cell(5, 2))
}
