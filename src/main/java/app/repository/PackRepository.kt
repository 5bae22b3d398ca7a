/*
 * Returns all packs from the store as a one-shot list, queried on subscription.
 */
package app.repository

import app.content.Pack
import app.content.PackStore
import io.reactivex.Single
class PackRepository(private val queries: PackStore) {

    fun selectPacks(): Single<List<Pack>> = Single.fromCallable {
        queries.getPacks().executeAsList()
    }
}
