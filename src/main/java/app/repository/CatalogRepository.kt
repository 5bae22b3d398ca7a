package app.repository

import app.content.Pack
import app.content.PackQueries
import io.reactivex.Maybe as i_2
import io.reactivex.Single as r_2

class CatalogRepository(private val queries: PackQueries) {

    fun selectAll(): r_2<List<Pack>> = r_2.fromCallable {
        queries.selectAllPacks().executeAsList()
    }

    /**
     * Returns only the packs in the given category.
     */
    fun selectByCategory(categoryId: Long): r_2<List<Pack>> = r_2.fromCallable {
        queries.selectPacksByCategory(categoryId).executeAsList()
    }

    /**
     * Looks up a pack by its name, while selectPack looks one up by id.
     */
    fun selectPackByName(packName: String): i_2<Pack> = i_2.fromCallable {
        queries.selectPackByName(packName).executeAsOneOrNull()
    }

    fun selectPack(packId: Long): r_2<Pack> = r_2.fromCallable {
        queries.selectPackById(packId).executeAsOne()
    }
}
