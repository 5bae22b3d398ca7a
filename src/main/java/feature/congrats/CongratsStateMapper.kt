/*
 * Turns an AcademyCongratulationsState into the congratulations screen's model: each pack becomes
 * a card with its star progress, lock type and whether it is the initial pack. The button text
 * depends on the card at currentPosition.
 */
package feature.congrats

import app.academy.state.AcademyCongratulationsState
import app.model.PackModel
import app.resources.StringResources as StringResourceIds
import congrats.CongratsRensaTroModel
import congrats.CongratsRensaTroModel.PackType
import congrats.CongratsUiModel

class CongratsStateMapper : (AcademyCongratulationsState) -> CongratsUiModel {

    override operator fun invoke(state: AcademyCongratulationsState): CongratsUiModel {

        val items = state.packs.map { pack ->

            val progress = state.packsProgresses.find { it.packId == pack.id }
            // Unlocked ids take precedence over the pack's own lock type: a LOCKED pack whose id
            // is in unlockedPackIds is still FREE.
            val lockStatus = when {
                pack.id in state.unlockedPackIds -> PackType.FREE
                else -> mapLockStatus(pack)
            }

            // A pack with no matching progress entry gets 0 of 0 stars.
            CongratsRensaTroModel(
                packId = pack.id,
                coverUrl = pack.imageUrl,
                packTitle = pack.title,
                starsCount = progress?.starsCount ?: 0,
                totalStarsCount = progress?.totalStarsCount ?: 0,
                type = lockStatus,
                isCurrent = pack.id == state.initialPackId,
                hasUserPremium = state.hasUserPremium
            )
        }

        // currentPosition must index into packs. Example: a current card with a total of 0 stars,
        // including one with no progress entry, gets the start_pack text; any positive total gets
        // start_tutorial.
        val buttonText = when {
            items[state.currentPosition].totalStarsCount > 0 ->
                StringResourceIds.academy_congratulations_start_tutorial

            else -> StringResourceIds.academy_congratulations_start_pack
        }

        return CongratsUiModel(
            packs = items,
            openPackTextRes = buttonText,
            currentPosition = state.currentPosition,
        )
    }

    private fun mapLockStatus(pack: PackModel): PackType {

        return when (pack.lockType) {
            PackModel.LockType.LOCKED -> PackType.PRO
            PackModel.LockType.UNLOCKED -> PackType.FREE
        }

    }

}
