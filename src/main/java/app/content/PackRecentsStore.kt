/*
 * A Transacter-based store of per-pack last-use times; extending Transacter lets callers group
 * these calls in one transaction.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface PackRecentsStore : Transacter {
    fun updateRecent(lastTimeUsage: Long, packId: Long)

    fun insertRecent(packId: Long?, lastTimeUsage: Long)

    fun hasRecent(packId: Long): Query<Boolean>

    fun getRecentPacks(limit: Long): Query<Pack>
}
