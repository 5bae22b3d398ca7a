/*
 * Stores loop placements for each pack grid cell as Progress rows through SlotRepository and
 * rebuilds them as SavedLoopModel on read. On the way in, fade types become integer codes and
 * volume floats are truncated to integers; on the way out, the codes and integers are turned back.
 * initDefaultPacks2 seeds three named packs once, guarded by a flag in PremiumSettings. Every
 * method returns a Completable or Single, so nothing touches storage until subscribed.
 */
package app.loop

import app.content.Progress
import app.loop.model.LoopModel
import app.loop.model.LoopModel.FadeType.CONSTANT
import app.loop.model.LoopModel.FadeType.IN
import app.loop.model.LoopModel.FadeType.OUT
import app.loop.model.SavedLoopModel
import app.premium.PremiumSettings
import app.repository.CatalogRepository
import app.repository.SlotRepository
import io.reactivex.Completable
import io.reactivex.Single
class PackRepository(
    private val progressDao: SlotRepository,
    private val packDao: CatalogRepository,
    private val appSettingsRepository: PremiumSettings
) {

    /**
     * Removes only the one cell at the given row and column in the pack.
     */
    fun removeLoop(rowNumber: Int, columnNumber: Int, packId: Long): Completable {
        return progressDao.deleteProgress(rowNumber, columnNumber, packId)
    }

    fun updateLoop(
        rowNumber: Int,
        columnNumber: Int,
        model: LoopModel,
        packId: Long
    ): Completable {
        // toInt truncates toward zero, so a volume of 75.9 is stored as 75.
        val fadeValue = fadeTypeToInt(model.fadeType)
        val volumeLevel = model.volumeLevel.toInt()
        return progressDao.insertSlot(
            rowNumber,
            columnNumber,
            model.type.id,
            model.number,
            packId,
            fadeValue,
            volumeLevel
        )
    }

    /**
     * Sends only fade and volume for the cell; the stored loop type and number are not passed.
     */
    fun updateLoopVolume(
        rowNumber: Int,
        columnNumber: Int,
        packId: Long,
        fadeType: LoopModel.FadeType,
        volumeLevel: Float
    ): Completable {
        val fadeValue = fadeTypeToInt(fadeType)
        return progressDao.updateSlot(rowNumber, columnNumber, packId, fadeValue, volumeLevel.toInt())
    }

    fun deleteLoopsByPack(packId: Long): Completable {
        return progressDao.deleteAllProgress(packId)
    }

    /**
     * Each item becomes one row tagged with packId; an empty list passes an empty list to
     * insertAll.
     */
    fun saveLoops(packId: Long, list: List<SavedLoopModel>): Completable {
        val progress = list.map {
            Progress(
                row = it.rowNumber,
                column = it.columnNumber,
                loopNumber = it.model.number,
                loopType = it.model.type.id,
                packId = packId,
                fade = fadeTypeToInt(it.model.fadeType),
                volume = it.model.volumeLevel.toInt()
            )
        }

        return progressDao.insertAll(progress)
    }

    /**
     * Rows are rebuilt one by one through toComposition, in the order selectByPack returns them.
     */
    fun getPreviousProgress(packId: Long): Single<List<SavedLoopModel>> {
        return progressDao.selectByPack(packId).map { list ->
            list.map { toComposition(it) }
        }
    }

    /**
     * If the flag is already set this completes at once; otherwise the three packs are seeded
     * concurrently and the flag is set only after all finish. Because each addDefaultPack swallows
     * its errors, the flag is set even when a pack fails.
     */
    fun initDefaultPacks2(): Completable {
        return appSettingsRepository.observeDefaultProgressLoaded()
            .flatMapCompletable {
                if (it) {
                    Completable.complete()
                } else {
                    Completable.merge(
                        listOf(
                            addDefaultPack("ringtone", ::getRingtonePackLoops),
                            addDefaultPack("gold", ::getGoldPackLoops),
                            addDefaultPack("sparkleeyes", ::getSparkleEyesLoops)
                        )
                    ).andThen(appSettingsRepository.markDefaultProgressLoaded())
                }
            }
    }

    /**
     * Writes defaults only when the pack has no rows yet, so an existing arrangement is kept; any
     * error in lookup, read or insert ends as plain completion.
     */
    private fun addDefaultPack(
        name: String,
        defaultProgress: (packId: Long) -> List<Progress>
    ): Completable {
        return packDao.selectPackByName(name).flatMapCompletable { pack ->
            progressDao.selectByPack(pack.id).flatMapCompletable { prevProgress ->
                if (prevProgress.isEmpty()) {
                    progressDao.insertAll(defaultProgress.invoke(pack.id))
                } else {
                    Completable.complete()
                }
            }
        }.onErrorComplete()
    }

    /**
     * The type id and number give the base model; copy then puts back the stored fade and the
     * volume converted to a float, so 75 becomes 75.0.
     */
    private fun toComposition(progress: Progress): SavedLoopModel {
        return SavedLoopModel(
            rowNumber = progress.row,
            columnNumber = progress.column,
            model = LoopModel.fromTypeId(progress.loopType, progress.loopNumber)
                .copy(fadeType = fadeTypeFromInt(progress.fade), volumeLevel = progress.volume.toFloat())
        )
    }

    /**
     * Four cells down column 0, rows 0 to 3, one per loop type, each loop number 1, constant fade,
     * volume 100.
     */
    private fun getRingtonePackLoops(packId: Long): List<Progress> {
        val defaultFadeTypeValue = fadeTypeToInt(LoopModel.FadeType.CONSTANT)
        return listOf(
            //row, column, loopNumber, loopType, packId, fade, volume
            Progress(0, 0, 1, LoopModel.Type.Beat.id, packId, defaultFadeTypeValue, 100),
            Progress(1, 0, 1, LoopModel.Type.Bass.id, packId, defaultFadeTypeValue, 100),
            Progress(2, 0, 1, LoopModel.Type.Synth.id, packId, defaultFadeTypeValue, 100),
            Progress(3, 0, 1, LoopModel.Type.VocGuitar.id, packId, defaultFadeTypeValue, 100)
        )
    }

    /**
     * Same layout and values as the ringtone pack.
     */
    private fun getGoldPackLoops(packId: Long): List<Progress> {
        val defaultFadeTypeValue = fadeTypeToInt(LoopModel.FadeType.CONSTANT)
        return listOf(
            //row, column, loopNumber, loopType, packId, fade, volume
            Progress(0, 0, 1, LoopModel.Type.Beat.id, packId, defaultFadeTypeValue, 100),
            Progress(1, 0, 1, LoopModel.Type.Bass.id, packId, defaultFadeTypeValue, 100),
            Progress(2, 0, 1, LoopModel.Type.Synth.id, packId, defaultFadeTypeValue, 100),
            Progress(3, 0, 1, LoopModel.Type.VocGuitar.id, packId, defaultFadeTypeValue, 100)
        )
    }

    /**
     * Same layout, but the loop numbers per row are 2, 3, 1 and 2.
     */
    private fun getSparkleEyesLoops(packId: Long): List<Progress> {
        val defaultFadeTypeValue = fadeTypeToInt(LoopModel.FadeType.CONSTANT)
        return listOf(
            //row, column, loopNumber, loopType, packId, fade, volume
            Progress(0, 0, 2, LoopModel.Type.Beat.id, packId, defaultFadeTypeValue, 100),
            Progress(1, 0, 3, LoopModel.Type.Bass.id, packId, defaultFadeTypeValue, 100),
            Progress(2, 0, 1, LoopModel.Type.Synth.id, packId, defaultFadeTypeValue, 100),
            Progress(3, 0, 2, LoopModel.Type.VocGuitar.id, packId, defaultFadeTypeValue, 100)
        )
    }

    /**
     * The when is exhaustive, so a new FadeType fails to compile until it gets a code, which
     * fadeTypeFromInt must also read back.
     */
    private fun fadeTypeToInt(fade: LoopModel.FadeType): Int {
        return when (fade) {
            IN -> 1
            OUT -> 2
            CONSTANT -> 0
        }
    }

    /**
     * Any value other than 1 or 2, stored 0 included, reads as CONSTANT; so IN gives 1 and then IN
     * again.
     */
    private fun fadeTypeFromInt(value: Int): LoopModel.FadeType {
        return when (value) {
            1 -> IN
            2 -> OUT
            else -> CONSTANT
        }
    }

}
