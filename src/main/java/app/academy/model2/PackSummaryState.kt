/*
 * Has a single case, PackSummary, which bundles a pack's id, name, title and level number with its
 * category name.
 */
package app.academy.model2

sealed class PackSummaryState {
    class PackSummary(
        val packId: Long,
        val packName: String,
        val packTitle: String,
        val levelNumber: Int,
        val categoryName: String,
    ): PackSummaryState()
}
