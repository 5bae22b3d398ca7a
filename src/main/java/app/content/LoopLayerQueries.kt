/*
 * Declares the queries for a pack's loop layers, where a layer is addressed by pack id plus a row
 * and column; extending Transacter lets callers wrap several of these calls in one transaction.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LoopLayerQueries: Transacter {

    fun insertLayer(
        row: Int,
        column: Int,
        loopNumber: Int,
        loopType: Int,
        packId: Long,
        fade: Int,
        volume: Int
    )

    fun updateLayerPlayback(
        fade: Int,
        volume: Int,
        row: Int,
        column: Int,
        packId: Long
    )

    fun updateLayerPosition(
        row: Int,
        column: Int,
        packId: Long
    )

    fun deleteLayersForPack(packId: Long)

    fun selectLayersForPack(packId: Long): Query<Progress>

}
