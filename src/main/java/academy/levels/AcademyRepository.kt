/*
 * Turns one academy pack's level rows, per-level progress rows, an in-memory level cache and a
 * completion store into Rx streams. Level rows become models by deserializing their block byte
 * arrays. observeAndCacheLevels and downloadAcademyLevels fill the shared cache, and
 * getCachedLevels and observeLastLevelNumber read it. Saving progress serializes blocks sorted by
 * column, upserts them and then sets the pack-completed flag. markLevelAsCompleted advances the
 * stored current level and publishes it through ActiveLevelDispatcher. Star and score updates read
 * the level first and write only when the new value is higher.
 */
package academy.levels

import app.academy.model.AcademyLevelModel
import app.academy.model.AcademyProgressInfoModel
import app.content.AcademyLevel
import app.content.AcademyProgress
import app.repository.LevelRepository
import app.repository.ProgressRepository
import app.serialization.Serialization
import com.dradario.layers.business.academy.model.AcademyBlockModel
import progress.LevelCache
import progress.LevelProgressStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
class AcademyRepository internal constructor(
    private val academyLevelDao: LevelRepository,
    private val academyProgressDao: ProgressRepository,
    private val levelsMemoryCache: LevelCache,
    private val levelCompletionSettings: LevelProgressStore,
    private val activeLevelDispatcher: ActiveLevelDispatcher
) {

    companion object {
        /**
         * updateStarsInPack2 passes this as the completed level, so the stored current level
         * becomes 11 when stored progress is at most 10.
         */
        private const val MAX_LEVEL = 10
        private const val PACK_COMPLETED_SCORE = 100
        /**
         * Used for totalStarsCount: a pack of 5 levels gives 15 possible stars.
         */
        private const val STARS_IN_LEVEL = 3
    }

    fun observeLevels(packId: Long): Single<List<AcademyLevelModel>> {
        return academyLevelDao.selectLevels(packId)
            .map {
                it.toAcademyLevels()
            }
    }

    fun observeLevelInfo(packId: Long, levelNumber: Int): Single<AcademyLevelModel> {
        return academyLevelDao.findLevel(packId, levelNumber)
            .map {
                it.toAcademyLevel()
            }
            .toSingle()
    }

    fun observeBlocksInLevel(packId: Long, levelNumber: Int): Single<List<AcademyBlockModel>> {
        return academyLevelDao.selectLevels(packId)
            .map {
                // If no level has levelNumber, level is null and deserializeBlocks returns an
                // empty list rather than an error.
                val level = it.find { it.number == levelNumber }
                level?.blocks.deserializeBlocks()
            }
    }

    fun observeProgressCount(packId: Long): Single<Int> {
        return levelCompletionSettings.levelCompletedSingle(packId)
    }

    fun observeAndCacheLevels(packId: Long): Observable<List<AcademyLevelModel>> {
        return academyLevelDao.observeLevels(packId)
            .map {
                it.toAcademyLevels()
            }
            .doOnNext {
                levelsMemoryCache.setLevels(it)
            }
    }

    fun getCachedLevels(): List<AcademyLevelModel> = levelsMemoryCache.levels

    /**
     * Reads the store's current-level value synchronously and returns it as is; no stars are
     * summed here.
     */
    fun getPackStars(packId: Long): Int {
        return levelCompletionSettings.getCurrentLevel(packId)
    }

    fun observePackCompleted(packId: Long): Single<Boolean> {
        return levelCompletionSettings.packCompleted(packId)
    }

    /**
     * Reads the tip-shown flag, not the pack-completed flag.
     */
    fun observePackCompletion(packId: Long): Single<Boolean> {
        return levelCompletionSettings.tipShownSingle(packId)
    }

    fun observeLastLevelNumber(packId: Long): Single<Int> {
        // fromCallable delays reading the cache until subscription, so levels cached after this
        // call are still seen.
        return Single.fromCallable { getCachedLevels() }
            .flatMap { cachedLevels ->
                if (cachedLevels.isNotEmpty()) {
                    Single.just(cachedLevels.last().number)
                } else {
                    // Fallback when the cache is empty; if the pack has no levels either, last()
                    // throws inside map and the Single errors.
                    academyLevelDao.selectLevels(packId)
                        .map { it.last().number }
                }
            }
    }

    /**
     * Completes empty when the pack has no levels; otherwise it emits one model built from the
     * levels and the completed flag.
     */
    fun getPackAcademyInfo2(packId: Long): Maybe<AcademyProgressInfoModel> {
        return academyLevelDao.selectLevels(packId)
            .flatMapMaybe { levels ->
                if (levels.isNotEmpty()) {
                    levelCompletionSettings.packCompleted(packId)
                        .toMaybe()
                        .map { isCompleted ->
                            // The first level without stars, or the last level when all have stars
                            val firstLevel = levels.find { it.stars == 0 } ?: levels.last()
                            // Example: stars 3, 2, 0 give starsCount 5, totalStarsCount 9 and
                            // currentLevel equal to the third level's number.
                            val starsCount = levels.sumOf { it.stars }
                            val totalStarsCount = levels.size * STARS_IN_LEVEL
                            AcademyProgressInfoModel(
                                packId = packId,
                                starsCount = starsCount,
                                totalStarsCount = totalStarsCount,
                                currentLevel = firstLevel.number,
                                isCompleted = isCompleted
                            )
                        }
                } else {
                    Maybe.empty<AcademyProgressInfoModel>()
                }
            }
    }

    fun observePackProgress(packId: Long): Single<List<AcademyBlockModel>> {
        return academyProgressDao
            .selectProgress(packId)
            .map {
                val list: MutableList<AcademyBlockModel> = ArrayList()
                for (levelProgress in it) {
                    val blocks = levelProgress.blocks.deserializeBlocks()
                    // Shift each level's blocks past the last block of the previous levels
                    val previousBlock = list.lastOrNull()
                    // Example: if the previous level's last block is at column 6, the offset is 10
                    // and a block at column 0 moves to column 10. The gap relies on each saved
                    // level's blocks being sorted by column, so the last block is the rightmost.
                    val offset = previousBlock?.let { it.column + 4 } ?: 0
                    list.addAll(blocks.map { it.copy(column = offset + it.column) })
                }
                list
            }
    }

    fun saveCompletedLevel(packId: Long, level: Int, blocks: List<AcademyBlockModel>): Completable {
        // Sorting keeps the highest column last, which the offset in observePackProgress depends
        // on.
        val sortedBlocks = blocks.sortedBy { it.column }
        val levelProgress = AcademyProgress(
            number = level,
            packId = packId,
            blocks = Serialization.serialize(sortedBlocks)
        )
        // andThen sets the flag only after the upsert completes; if the upsert fails, the flag is
        // left unchanged.
        return academyProgressDao
            .upsertProgress(levelProgress)
            .andThen(levelCompletionSettings.setPackCompleted(packId, true))
    }

    fun saveIncompleteLevel(packId: Long, level: Int, blocks: List<AcademyBlockModel>): Completable {
        val sortedBlocks = blocks.sortedBy { it.column }
        val levelProgress = AcademyProgress(
            number = level,
            packId = packId,
            blocks = Serialization.serialize(sortedBlocks)
        )
        return academyProgressDao
            .upsertProgress(levelProgress)
            .andThen(levelCompletionSettings.setPackCompleted(packId, false))
    }

    /**
     * Only marks the tip as shown in the store; no progress rows are removed here.
     */
    fun clearPackProgress(packId: Long): Completable {
        return levelCompletionSettings.markTipShownCompletable(packId)
    }

    fun markLevelAsCompleted(packId: Long, level: Int): Completable {
        // Example: with stored progress 3, completing level 3 stores and publishes 4, while
        // completing level 2 does nothing.
        return levelCompletionSettings.levelCompletedSingle(packId).flatMapCompletable { progress ->
            if (level >= progress) {
                val newLevel = level + 1
                // Runs while the Completable is being built inside flatMapCompletable, so the new
                // level is published before setCurrentLevel finishes or even if it fails.
                activeLevelDispatcher.publishLevel(newLevel)
                levelCompletionSettings.setCurrentLevel(packId, newLevel)
            } else {
                Completable.complete()
            }
        }
    }

    fun updateOnlyStarsInLevel(packId: Long, levelNumber: Int, newStars: Int): Completable {
        return observeLevelInfo(packId, levelNumber).flatMapCompletable {
            if (newStars > it.stars) {
                // The existing bestScore is passed back unchanged, so only the stars go up.
                academyLevelDao.updateLevel(packId, levelNumber, newStars, it.bestScore)
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Copies every level's blocks into progress rows, calls updateStars with 3 stars and
     * PACK_COMPLETED_SCORE, then marks MAX_LEVEL completed, in that order.
     */
    fun updateStarsInPack2(packId: Long): Completable {
        return academyLevelDao.selectLevels(packId)
            .flatMapCompletable {
                // Each level's serialized blocks are reused directly, without deserializing them.
                val progressList = it.map { AcademyProgress(it.number, packId, it.blocks) }
                academyProgressDao.upsertProgresses(progressList)
            }
            .andThen(academyLevelDao.updateStars(packId, 3, PACK_COMPLETED_SCORE))
            .andThen(markLevelAsCompleted(packId, MAX_LEVEL))
    }

    fun updateScoreInLevel2(packId: Long, levelNumber: Int, newStars: Int, newScore: Int): Completable {
        return observeLevelInfo(packId, levelNumber).flatMapCompletable {
            // A null bestScore counts as 0, so the first positive score is saved. newStars is
            // written with it even if it is lower than the stored stars.
            if (newScore > (it.bestScore ?: 0)) {
                academyLevelDao.updateLevel(packId, levelNumber, newStars, newScore)
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Example: 0 or below gives 0, 40 gives 1, 41 and 99 give 2, and 100 or above gives 3.
     */
    fun starsForAccuracy(accuracy: Int): Int {
        return when {
            accuracy <= 0 -> 0
            accuracy <= 40 -> 1
            accuracy <= 99 -> 2
            else -> 3
        }
    }

    /**
     * Loads the levels like observeLevels and puts them in the shared cache; the Completable emits
     * no data.
     */
    fun downloadAcademyLevels(packId: Long): Completable {
        return observeLevels(packId).flatMapCompletable { levels ->
            Completable.fromAction {
                levelsMemoryCache.setLevels(levels)
            }
        }
    }

    private fun List<AcademyLevel>.toAcademyLevels(): List<AcademyLevelModel> = map { it.toAcademyLevel() }

    private fun AcademyLevel.toAcademyLevel(): AcademyLevelModel {
        val blocks = this.blocks.deserializeBlocks()
        return AcademyLevelModel(number, stars, bestScore, blocks)
    }

    private fun ByteArray?.deserializeBlocks(): List<AcademyBlockModel> {
        return if (this != null) {
            // A null byte array and a null deserialization result both become an empty list.
            Serialization.deserialize<List<AcademyBlockModel>>(this) ?: emptyList()
        } else {
            emptyList()
        }
    }
}
