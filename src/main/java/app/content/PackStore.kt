/*
 * Transacter-based access to packs and their importance values, which both update methods change
 * by pack id.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface PackStore : Transacter {
    fun updateImportance(importance: Int, packId: Long)

    fun getPacks(): Query<Pack>

    fun updateImportanceForPack(packId: Long?, importance: Int)
}
