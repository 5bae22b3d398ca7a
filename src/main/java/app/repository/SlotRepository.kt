package app.repository

import app.content.LoopLayerQueries
import app.content.Progress
import ju.e_2
import ju.g_2
import sv.a_2
import sv.r_2

/**
 * Each Progress becomes one row through insertLayer. An empty list writes nothing.
 */
class SlotRepository(private val queries: LoopLayerQueries) {

    fun insertAll(list: List<Progress>): a_2 = a_2.q {
        // All layers are written inside one transaction
        e_2.a_2.a(queries, false, { _: g_2 ->
            list.forEach {
                queries.insertLayer(
                    row = it.row,
                    column = it.column,
                    loopNumber = it.loopNumber,
                    loopType = it.loopType,
                    packId = it.packId,
                    fade = it.fade,
                    volume = it.volume
                )
            }
        }, 1, null)
    }

    fun selectByPack(packId: Long): r_2<List<Progress>> = r_2.s {
        queries.selectLayersForPack(packId).c()
    }

    /**
     * The parameters take loopType before loopNumber. The named arguments below keep each value in
     * the right column.
     */
    fun insertSlot(
        row: Int,
        column: Int,
        loopType: Int,
        loopNumber: Int,
        packId: Long,
        fade: Int,
        volume: Int
    ): a_2 = a_2.q {
        queries.insertLayer(
            row = row,
            column = column,
            loopNumber = loopNumber,
            loopType = loopType,
            packId = packId,
            fade = fade,
            volume = volume
        )
    }

    /**
     * Removes only the slot at this row and column of the pack. deleteAllProgress clears every
     * slot of the pack.
     */
    fun deleteProgress(row: Int, column: Int, packId: Long): a_2 = a_2.q {
        queries.deleteProgress(
            row = row,
            column = column,
            packId = packId
        )
    }

    fun deleteAllProgress(packId: Long): a_2 = a_2.q {
        queries.deleteAllProgress(packId = packId)
    }

    /**
     * Only fade and volume change. Row, column and packId pick out the slot to update.
     */
    fun updateSlot(
        row: Int,
        column: Int,
        packId: Long,
        fade: Int,
        volume: Int
    ): a_2 = a_2.q {
        queries.updateLayerPlayback(
            fade = fade,
            volume = volume,
            row = row,
            column = column,
            packId = packId
        )
    }
}
