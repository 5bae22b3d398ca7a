package app.repository

import app.content.Pack
import app.content.PackRecentsStore
import app.content.Recents
import ju.e_2
import ju.g_2
import nu.d_2
import sv.a_2
import sv.l_2
import sv.r_2

class RecentRepository(private val queries: PackRecentsStore) {

    // Query results as an observable list
    fun observeRecent(limit: Long): l_2<List<Pack>> =
        d_2.b(d_2.e(queries.getRecentPacks(limit), null, 1, null))

    /**
     * The limit caps how many packs are returned.
     */
    fun selectRecent(limit: Long): r_2<List<Pack>> = r_2.s {
        queries.getRecentPacks(limit).c()
    }

    fun upsertRecent(recent: Recents): a_2 = a_2.q {
        // Update or insert inside one transaction
        e_2.a_2.a(queries, false, { _: g_2 ->
            if (queries.hasRecent(recent.packName).d()) {
                recent.lastTimeUsage.let { time ->
                    queries.updateRecent(last_time_usage = time, pack_name = recent.packName)
                }
            } else {
                queries.insertRecent(
                    pack_name = recent.packName,
                    last_time_usage = recent.lastTimeUsage
                )
            }
        }, 1, null)
    }
}
