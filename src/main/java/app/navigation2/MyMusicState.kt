/*
 * Holds one immutable snapshot of category, records, premium flag and the ids of playing,
 * previewed and renamed items.
 */
package app.navigation2

import app.model.CategoryModel
import record.RecordModel

data class MyMusicState(
    val categoryModel: CategoryModel,
    val records: List<RecordModel>,
    val hasUserPremium: Boolean,
    val packsWithAcademy: List<String> = emptyList(),
    val unlockedPackIds: Set<Long> = emptySet(),
    val oldRecordsCount: Int = records.size,
    val playingRecordId: Long = -1,
    val previewingPackId: Long = -1,
    val renamedRecordId: Long = -1
)
