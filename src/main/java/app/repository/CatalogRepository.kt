/*
 * Wraps pack queries in RxJava sources, so no query runs until subscription and each new
 * subscription runs it again.
 */
package app.repository

import app.content.Pack
import app.content.PackQueries
import io.reactivex.Maybe
import io.reactivex.Single
class CatalogRepository(private val queries: PackQueries) {

    fun selectAll(): Single<List<Pack>> = Single.fromCallable {
        queries.selectAllPacks().executeAsList()
    }

    fun selectByCategory(categoryId: Long): Single<List<Pack>> = Single.fromCallable {
        queries.selectPacksByCategory(categoryId).executeAsList()
    }

    /**
     * Completes empty when no pack has this name; more than one match signals an error.
     */
    fun selectPackByName(packName: String): Maybe<Pack> = Maybe.fromCallable {
        queries.selectPackByName(packName).executeAsOneOrNull()
    }

    /**
     * Unlike selectPackByName, a missing id signals an error, because executeAsOne needs exactly
     * one row.
     */
    fun selectPack(packId: Long): Single<Pack> = Single.fromCallable {
        queries.selectPackById(packId).executeAsOne()
    }
}
