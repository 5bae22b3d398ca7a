package app.repository

import app.content.LoopLayerQueries
import app.content.Progress
import com.squareup.sqldelight.Transacter as e_2
import com.squareup.sqldelight.TransactionWithoutReturn as g_2
import io.reactivex.Completable as a_2
import io.reactivex.Single as r_2

/**
 * Each Progress becomes one row through insertLayer. An empty list writes nothing.
 */
class SlotRepository(private val queries: LoopLayerQueries) {

    fun insertAll(list: List<Progress>): a_2 = a_2.fromAction {
        // All layers are written inside one transaction
        queries.transaction(false) {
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
        }
    }

    fun selectByPack(packId: Long): r_2<List<Progress>> = r_2.fromCallable {
        queries.selectLayersForPack(packId).executeAsList()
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
    ): a_2 = a_2.fromAction {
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
    fun deleteProgress(row: Int, column: Int, packId: Long): a_2 = a_2.fromAction {
        queries.updateLayerPosition(
            row = row,
            column = column,
            packId = packId
        )
    }

    fun deleteAllProgress(packId: Long): a_2 = a_2.fromAction {
        queries.deleteLayersForPack(packId = packId)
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
    ): a_2 = a_2.fromAction {
        queries.updateLayerPlayback(
            fade = fade,
            volume = volume,
            row = row,
            column = column,
            packId = packId
        )
    }
}
