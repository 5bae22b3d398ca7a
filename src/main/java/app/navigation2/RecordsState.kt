/*
 * Enumerates states for record and pack views: category content, pack detail variants, record
 * selection and renaming, per-operation errors, a promo dialog, and data-free singletons for
 * loading, empty, saved, deleted and cancelled outcomes. None is a data class, so instances
 * compare by identity.
 */
package app.navigation2

import app.model.CategoryModel
import app.model.PackModel
import record.RecordModel
import pack.ui.RensaTroModel

sealed class RecordsState {
    object OpenedState : RecordsState()
    class CategoryContent(
        val categoryModel: CategoryModel,
        val packNamesWithAcademy: List<String>,
        val hasUserPremium: Boolean
    ) : RecordsState()

    class UnlockedPacks(
        val unlockedPacks: Set<String>
    ) : RecordsState()

    /**
     * Unlike UnlockedPacks, pairs the unlocked set with the opened pack id and its category name.
     */
    class PackOpened(
        val packId: Long,
        val categoryName: String,
        val unlockedPacks: Set<String>
    ) : RecordsState()

    class RecordsList(
        val records: List<RecordModel>
    ) : RecordsState()

    /**
     * This and the next three states each carry a PackModel and category name; only PackDetailView
     * adds a RensaTroModel.
     */
    class PackDetailView(
        val pack: PackModel,
        val rensaTroModel: RensaTroModel,
        val categoryName: String,
        val withTutorialAnimation: Boolean
    ) : RecordsState()

    class TutorialPack(
        val pack: PackModel,
        val categoryName: String,
        val withTutorialAnimation: Boolean
    ) : RecordsState()

    class PackLocked(
        val pack: PackModel,
        val categoryName: String
    ) : RecordsState()

    class PackPreview(
        val pack: PackModel,
        val categoryName: String
    ) : RecordsState()

    /**
     * The only state with mutable fields; they start as 0 and null, so the producer must set
     * recordId and name after construction, and consumers must handle a null name.
     */
    class RecordSelected : RecordsState() {
        var recordId: Long = 0
        var name: String? = null
    }

    class RecordTitled(
        val recordId: Long,
        val title: String,
        val hint: String
    ) : RecordsState()

    class PlayingRecord(
        val id: Long
    ) : RecordsState()

    class PlayingStopped(
        val id: Long
    ) : RecordsState()

    /**
     * These four error states have the same shape, so a consumer can tell rename, delete, save and
     * other failures apart only by type.
     */
    class RenameError(val throwable: Throwable) : RecordsState()
    class DeleteError(val throwable: Throwable) : RecordsState()
    class SaveError(val throwable: Throwable) : RecordsState()
    class ErrorState(val throwable: Throwable) : RecordsState()
    class PromoDialog(
        val header: String,
        val desc: String,
        val btn: String,
        val url: String
    ) : RecordsState()

    object EmptyState : RecordsState()
    object CancelledState : RecordsState()
    object ShowTutorial : RecordsState()
    object DeletedState : RecordsState()
    object SavedState : RecordsState()
    object LoadingState : RecordsState()
}
