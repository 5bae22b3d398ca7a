/*
 * Reads and writes academy levels per pack through RxJava sources that run their query only when
 * subscribed. Reads come as one-shot lists, a live list or an optional single level. Writes go
 * through batch transactions for whole lists, or through single statements for stars and scores.
 * Both kinds of write address rows by pack id and level number.
 */
package app.repository

import app.content.AcademyLevel
import app.content.AcademyLevelRepository
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
class LevelRepository(private val queries: AcademyLevelRepository) {

    fun selectLevels(packId: Long): Single<List<AcademyLevel>> = Single.fromCallable {
        queries.observeLevelsForPack(packId).executeAsList()
    }

    // Query results as an observable list
    fun observeLevels(packId: Long): Observable<List<AcademyLevel>> =
        queries.observeLevelsForPack(packId).asObservable().mapToList()

    /**
     * Empty input skips the transaction. Every level must carry non-null blocks, or the exception
     * aborts the transaction and no level from the batch is kept.
     */
    fun insertLevels(levels: List<AcademyLevel>): Completable = Completable.fromAction {
        if (levels.isNotEmpty()) {
            queries.transaction(false) {
                levels.forEach { level ->
                    queries.saveLevel(
                        number = level.number,
                        packId = level.packId,
                        stars = level.stars,
                        blocks = level.blocks!!
                    )
                }
            }
        }
    }

    /**
     * Same rules as insertLevels, but only the blocks are written for each pack and number pair.
     */
    fun updateLevels(levels: List<AcademyLevel>): Completable = Completable.fromAction {
        if (levels.isNotEmpty()) {
            queries.transaction(false) {
                levels.forEach { level ->
                    queries.saveLevelBlocks(
                        blocks = level.blocks!!,
                        packId = level.packId,
                        number = level.number
                    )
                }
            }
        }
    }

    fun hasStars(): Single<Boolean> = Single.fromCallable {
        // A missing row reads as false rather than as an error.
        queries.observeAcademyEnabled().executeAsOneOrNull() ?: false
    }

    fun selectPackIds(): Single<List<Long>> = Single.fromCallable {
        queries.observeDistinctPackIds().executeAsList()
    }

    /**
     * Takes only a pack id, so the statement is not narrowed to one level number.
     */
    fun updateStars(
        packId: Long,
        stars: Int,
        score: Int
    ): Completable = Completable.fromAction {
        queries.updateLevelResult(
            stars = stars,
            bestScore = score,
            packId = packId
        )
    }

    /**
     * score may be null and is passed on unchanged as bestScore.
     */
    fun updateLevel(packId: Long, level: Int, stars: Int, score: Int?): Completable =
        Completable.fromAction {
            queries.updateLevelStats(
                stars = stars,
                bestScore = score,
                packId = packId,
                number = level
            )
        }

    fun findLevel(packId: Long, number: Int): Maybe<AcademyLevel> = Maybe.fromCallable {
        queries.observeLevelByNumber(packId, number).executeAsOneOrNull()
    }
}
