package app.repository

import app.content.Pack
import app.content.PackQueries
import sv.i_2
import sv.r_2

class CatalogRepository(private val queries: PackQueries) {

    fun selectAll(): r_2<List<Pack>> = r_2.s {
        queries.selectAllPacks().c()
    }

    /**
     * Returns only the packs in the given category.
     */
    fun selectByCategory(categoryId: Long): r_2<List<Pack>> = r_2.s {
        queries.selectPacksByCategory(categoryId).c()
    }

    /**
     * Looks up a pack by its name, while selectPack looks one up by id.
     */
    fun selectPackByName(packName: String): i_2<Pack> = i_2.j {
        queries.selectPackByName(packName).e()
    }

    fun selectPack(packId: Long): r_2<Pack> = r_2.s {
        queries.selectPackById(packId).d()
    }
}
