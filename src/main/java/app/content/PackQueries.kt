/*
 * Declares the pack lookups, inserts and updates that SamplePackLoader uses: selectHasPacks
 * chooses between a first fill and a merge, selectPackByName turns JSON names into ids, and
 * insertPack takes a nullable id that the loader always passes as null.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface PackQueries: Transacter {

    fun selectPackByName(name: String): Query<Pack>

    fun selectPackById(id: Long): Query<Pack>

    fun selectPacksByCategory(categoryId: Long): Query<Pack>

    fun selectAllPacks(): Query<Pack>

    fun selectHasPacks(): Query<Boolean>

    fun insertPack(
        id: Long?,
        name: String,
        title: String,
        genre: String,
        imageUrl: String,
        lockType: String,
        importance: Int,
        categoryId: Long
    )

    fun deletePackByName(name: String)

    fun updatePackCategory(
        categoryId: Long,
        packId: Long
    )

    fun updatePackImportance(importance: Int, packId: Long)

}
