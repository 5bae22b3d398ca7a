package app.repository

import app.content.Pack
import app.content.PackRecentsStore
import app.content.Recents
import com.squareup.sqldelight.Transacter as e_2
import com.squareup.sqldelight.TransactionWithoutReturn as g_2
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable as a_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2

class RecentRepository(private val queries: PackRecentsStore) {

    // Query results as an observable list
    fun observeRecent(limit: Long): l_2<List<Pack>> =
        queries.getRecentPacks(limit).asObservable().mapToList()

    /**
     * The limit caps how many packs are returned.
     */
    fun selectRecent(limit: Long): r_2<List<Pack>> = r_2.fromCallable {
        queries.getRecentPacks(limit).executeAsList()
    }

    fun upsertRecent(recent: Recents): a_2 = a_2.fromAction {
        // Update or insert inside one transaction
        queries.transaction(false) {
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
