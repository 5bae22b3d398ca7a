package app.category

import app.academy.mapper.toModel
import app.content.Recents
import app.model.PackModel
import app.repository.CatalogRepository
import app.repository.LevelRepository
import app.repository.PackRepository as PackRepository2
import app.repository.RecentRepository
import io.reactivex.Completable as a_2
import io.reactivex.Maybe as i_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2

class PackRepository internal constructor(
    private val dao: CatalogRepository,
    private val recentDao: RecentRepository,
    private val recommendedDao: PackRepository2,
    private val academyLevelDao: LevelRepository
) {
    /**
     * Stamped with wall-clock milliseconds at call time, so a repeated call refreshes the entry.
     */
    fun recordRecentPack(packId: Long): a_2 {
        val entity = Recents(packId, System.currentTimeMillis())
        return recentDao.upsertRecent(entity)
    }

    fun getAllPacks(): r_2<List<PackModel>> {
        return dao.get().map { list -> list.map { it.toModel() } }
    }

    fun getAcademyPacks(): r_2<List<PackModel>> {
        // The ids go into a HashSet so each pack's contains check takes constant time.
        return academyLevelDao.selectPackIds()
            .map { HashSet(it) }
            .flatMap { ids ->
                getAllPacks()
                    .flatMap { l_2.fromIterable(it).filter { pack -> ids.contains(pack.id) }.toList() }
            }
    }


    fun getByCategoryId(categoryId: Long): r_2<List<PackModel>> {
        // -2 and -3 both read the same recommended source.
        return r_2.just(categoryId).flatMap {
            // negative ids select the recent and recommended packs instead of a stored category
            when (it) {
                -1L -> recentDao.selectRecent(5L)
                -2L -> recommendedDao.selectPacks()
                -3L -> recommendedDao.selectPacks()
                else -> dao.selectByCategory(categoryId)
            }
        }.map {
            // Every branch yields stored entities, so one mapping step converts them all.
            it.map { packEntity -> packEntity.toModel() }
        }
    }

    fun getPackById(packId: Long): r_2<PackModel> {
        return dao.getById(packId).map { it.toModel() }
    }

    /**
     * Unlike the id lookup, this one returns i_2 rather than r_2.
     */
    fun getPackByName(packName: String): i_2<PackModel> {
        return dao.getByName(packName).map { packEntity -> packEntity.toModel() }
    }
}
