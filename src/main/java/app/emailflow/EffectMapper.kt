package app.emailflow

import app.model.PackModel
import app.packs4.PackAction
import app.packs4.PackEvent
import app.packs4.RenreFenState
import app.packs4.PacksState
import mvi.ClickCallback3
import error.ErrorMapper
import app.errors2.PreviewFailedException

/**
 * Turns a pack effect into the event to emit, using the current details state where needed.
 * Effects not listed here give null.
 */
class EffectMapper(
    private val errorHandler: ErrorMapper,
) : ClickCallback3<PackAction, PacksState, RenreFenState, PackEvent?> {
    override fun invoke(action: PackAction, effect: PacksState, state: RenreFenState): PackEvent? =
        when (effect) {
            is PacksState.ShowTutorial -> {
                PackEvent.TutorialStarted(
                    pack = effect.pack,
                    categoryName = effect.categoryName,
                    containsPack = containsPack(state = state, packModel = effect.pack),
                    withTutorialAnimation = effect.withTutorialAnimation
                )
            }
            is PacksState.Failed -> {
                // The raw failure is wrapped in PreviewFailedException before mapping, so
                // errorHandler always sees a preview failure, never the bare throwable.
                PackEvent.ErrorOccurred(
                    throwable = errorHandler.mapError(
                        exception = PreviewFailedException(cause = effect.throwable)
                    )
                )
            }
            is PacksState.ShowPack -> {
                PackEvent.PackOpened(pack = effect.pack, categoryName = effect.categoryName)
            }
            is PacksState.ShowPreview -> {
                PackEvent.PackClosed(pack = effect.pack, categoryName = effect.categoryName)
            }
            is PacksState.Ready -> {
                PackEvent.PackSelected(packId = effect.packId, categoryName = effect.categoryName)
            }
            else -> null
        }

    /**
     * Matches by pack name, not id, so any pack whose name is in packsWithAcademy counts as
     * contained.
     */
    fun containsPack(
        state: RenreFenState,
        packModel: PackModel,
    ): Boolean =
        state.packsWithAcademy.contains(packModel.name)
}
