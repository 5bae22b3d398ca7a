/*
 * Tracks when each pack was last used and lists recent packs, capped by a caller-given limit,
 * either live or once. Writes go through upsertRecent, which picks update or insert per pack id.
 */
package app.repository

import app.content.Pack
import app.content.PackRecentsStore
import app.content.Recents
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
class RecentRepository(private val queries: PackRecentsStore) {

    // Query results as an observable list
    fun observeRecent(limit: Long): Observable<List<Pack>> =
        queries.getRecentPacks(limit).asObservable().mapToList()

    fun selectRecent(limit: Long): Single<List<Pack>> = Single.fromCallable {
        queries.getRecentPacks(limit).executeAsList()
    }

    fun upsertRecent(recent: Recents): Completable = Completable.fromAction {
        // Update or insert inside one transaction
        queries.transaction(false) {
            // hasRecent must return exactly one row; its boolean chooses between refreshing the
            // time and adding a new row, and the check and the write commit or roll back together.
            if (queries.hasRecent(recent.packId).executeAsOne()) {
                recent.lastTimeUsage.let { time ->
                    queries.updateRecent(lastTimeUsage = time, packId = recent.packId)
                }
            } else {
                queries.insertRecent(
                    packId = recent.packId,
                    lastTimeUsage = recent.lastTimeUsage
                )
            }
        }
    }
}
