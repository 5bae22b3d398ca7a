/*
 * Holds state for the congrats screen: its packs, an open-pack text resource id, and the current
 * index.
 */
package congrats

data class CongratsUiModel(
    val packs: List<CongratsRensaTroModel>,
    val openPackTextRes: Int,
    val currentPosition: Int,
)
