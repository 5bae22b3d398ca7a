/*
 * Serves pack lists as PackModel by reading entities from four injected repositories and mapping
 * each through toModel, and records recently opened packs. getAcademyPacks chains two queries,
 * level pack ids then the whole catalog, and getByCategoryId routes special ids away from the
 * category query.
 */
package app.category

import app.academy.mapper.toPackModel as toModel
import app.content.Recents
import app.model.PackModel
import app.repository.CatalogRepository
import app.repository.LevelRepository
import app.repository.PackRepository as PackRepository2
import app.repository.RecentRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
class PackRepository internal constructor(
    private val dao: CatalogRepository,
    private val recentDao: RecentRepository,
    private val recommendedDao: PackRepository2,
    private val academyLevelDao: LevelRepository
) {
    fun recordRecentPack(packId: Long): Completable {
        // The time is read when this method runs, not when the returned Completable is subscribed.
        val entity = Recents(packId, System.currentTimeMillis())
        return recentDao.upsertRecent(entity)
    }

    fun getAllPacks(): Single<List<PackModel>> {
        return dao.selectAll().map { list -> list.map { it.toModel() } }
    }

    fun getAcademyPacks(): Single<List<PackModel>> {
        // A HashSet gives constant-time lookups; results keep catalog order, and no ids means an
        // empty list.
        return academyLevelDao.selectPackIds()
            .map { HashSet(it) }
            .flatMap { ids ->
                getAllPacks()
                    .flatMap { Observable.fromIterable(it).filter { pack -> ids.contains(pack.id) }.toList() }
            }
    }


    fun getByCategoryId(categoryId: Long): Single<List<PackModel>> {
        // The repository is chosen only on subscription. -1 passes 5 to selectRecent, -2 and -3
        // make the same call, and any other negative reaches selectByCategory.
        return Single.just(categoryId).flatMap {
            // negative ids select the recent and recommended packs instead of a stored category
            when (it) {
                -1L -> recentDao.selectRecent(5L)
                -2L -> recommendedDao.selectPacks()
                -3L -> recommendedDao.selectPacks()
                else -> dao.selectByCategory(categoryId)
            }
        }.map {
            it.map { packEntity -> packEntity.toModel() }
        }
    }

    fun getPackById(packId: Long): Single<PackModel> {
        return dao.selectPack(packId).map { it.toModel() }
    }

    /**
     * Unlike the id lookup, this one returns Maybe rather than Single.
     */
    fun getPackByName(packName: String): Maybe<PackModel> {
        return dao.selectPackByName(packName).map { packEntity -> packEntity.toModel() }
    }
}
