/*
 * Groups the packs and records shown under one category title.
 */
package app.music

import pack.ui.RensaTroModel

internal data class MyMusicUiModel(
    val categoryTitle: String,
    val packs: List<RensaTroModel>,
    val records: List<RecordUiModel>,
)
