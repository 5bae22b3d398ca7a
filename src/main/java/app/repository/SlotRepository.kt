/*
 * Stores the per-pack grid of loop layers, each addressed by row, column and pack id and carrying
 * a loop number and type plus fade and volume. Layers are inserted in bulk or one at a time, read
 * back per pack, adjusted, or removed for a whole pack.
 */
package app.repository

import app.content.LoopLayerQueries
import app.content.Progress
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithoutReturn
import io.reactivex.Completable
import io.reactivex.Single
class SlotRepository(private val queries: LoopLayerQueries) {

    /**
     * A failing insert rolls back every layer written earlier in the same call, so a batch is kept
     * whole or not at all.
     */
    fun insertAll(list: List<Progress>): Completable = Completable.fromAction {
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

    fun selectByPack(packId: Long): Single<List<Progress>> = Single.fromCallable {
        queries.selectLayersForPack(packId).executeAsList()
    }

    /**
     * Writes one layer outside any transaction; the arguments map one to one onto insertLayer.
     */
    fun insertSlot(
        row: Int,
        column: Int,
        loopType: Int,
        loopNumber: Int,
        packId: Long,
        fade: Int,
        volume: Int
    ): Completable = Completable.fromAction {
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

    fun deleteProgress(row: Int, column: Int, packId: Long): Completable = Completable.fromAction {
        queries.updateLayerPosition(
            row = row,
            column = column,
            packId = packId
        )
    }

    fun deleteAllProgress(packId: Long): Completable = Completable.fromAction {
        queries.deleteLayersForPack(packId = packId)
    }

    /**
     * Only fade and volume change; the row, column and pack id pick which layer is updated.
     */
    fun updateSlot(
        row: Int,
        column: Int,
        packId: Long,
        fade: Int,
        volume: Int
    ): Completable = Completable.fromAction {
        queries.updateLayerPlayback(
            fade = fade,
            volume = volume,
            row = row,
            column = column,
            packId = packId
        )
    }
}
