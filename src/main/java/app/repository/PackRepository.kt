package app.repository

import app.content.Pack
import app.content.PackStore
import io.reactivex.Single as r_2

class PackRepository(private val queries: PackStore) {

    /**
     * Returns every pack from getPacks, with no filtering here.
     */
    fun selectPacks(): r_2<List<Pack>> = r_2.fromCallable {
        queries.getPacks().executeAsList()
    }
}
