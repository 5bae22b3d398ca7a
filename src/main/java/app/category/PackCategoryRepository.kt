/*
 * Builds the category lists shown for packs by merging the stored categories, an optional popular
 * category and a virtual recent-or-recommended category, then loading each category's packs from
 * PackRepository. Every list built by observe is written into UnlockRegistry, and
 * findDisplayCategory and observeCategoriesWithCache read that cached copy back. Titles are
 * resolved by id, and unlocked pack updates go both to the registry and to UnlockedPacksStore.
 */
package app.category

import android.content.Context
import app.academy.mapper.toCategoryModel
import app.academy.mapper.toPackModel
import app.content.Category
import app.content.Pack
import app.model.CategoryModel
import app.promo2.FeatureCache
import app.repository.ItemRepository
import app.repository.RecentRepository
import app.resources5.R
import app.util.parsePackIds
import io.reactivex.Observable
import io.reactivex.Single
import unlocks.UnlockRegistry

class PackCategoryRepository internal constructor(
    context: Context,
    private val categoriesCache: UnlockRegistry,
    private val unlockedPacksDispatcher: UnlockedPacksStore,
    private val categoryDao: ItemRepository,
    private val recentDao: RecentRepository,
    private val packRepository: PackRepository,
    private val remoteConfig: FeatureCache
) {
    // Virtual category ids: -1 is recent, -2 is recommended, -3 is popular
    val recentId: Long = -1
    /**
     * Resolved from the context on first use, not at construction.
     */
    private val recentText: String by lazy { context.getString(R.string.pack_category_recent) }

    private val recommendedText: String
            by lazy { context.getString(R.string.pack_category_recommended) }

    private val popularText: String by lazy {
        context.getString(R.string.pack_category_popular)
    }

    fun getCachedCategories(): List<CategoryModel> = categoriesCache.categories

    fun getCachedPackIds(): Set<Long> {
        return categoriesCache.unlockedItems.parsePackIds()
    }

    /**
     * Its id of -3 is the one getCategoryTitle maps back to popularText.
     */
    private fun buildPopularCategory(): Category {
        return Category(
            id = -3,
            name = popularText,
            importance = -1
        )
    }

    fun observe(): Observable<List<CategoryModel>> {
        // Each new stored-category emission cancels the previous inner chain through switchMap,
        // and each virtual category emission does the same through switchMapSingle. The popular
        // feature flag is re-read every time the virtual category changes.
        return categoryDao.observeAll().switchMap { remoteCategories ->
            observeVirtualCategories().switchMapSingle { virtualCategory ->
                remoteConfig.categoryPopularFeature().flatMap { popularFeature ->
                    // The popular category is put first only while its feature is enabled
                    val allCategories = if (popularFeature.isEnabled) {
                        listOf(buildPopularCategory()) + remoteCategories
                    } else {
                        remoteCategories
                    }
                    // The result puts the virtual category first. For example, stored [A, B], with
                    // the feature on and no recent packs, gives [recommended -2, popular -3, A,
                    // B].
                    getCachedCategories(allCategories).map { allCategoriesWithPack ->
                        listOf(virtualCategory) + allCategoriesWithPack
                    }.doOnSuccess {
                        // Each emitted list replaces the cached categories.
                        categoriesCache.setCategories(it)
                    }
                }
            }
        }
    }

    fun observeRecent(maxPacks: Int): Observable<CategoryModel> =
        recentDao.observeRecent(maxPacks.toLong()).map { recentPacks ->
            CategoryModel(
                id = recentId,
                name = recentText,
                packs = recentPacks.map(Pack::toPackModel)
            )
        }

    // Recent packs, or the recommended category when there are none
    fun observeVirtualCategories(): Observable<CategoryModel> =
        recentDao.observeRecent(5).switchMapSingle { recentPacks ->
            if (recentPacks.isEmpty()) {
                // Recommended packs are fetched under the virtual id -2.
                packRepository.getByCategoryId(-2L).map { packs ->
                    CategoryModel(
                        id = -2L,
                        name = recommendedText,
                        packs = packs
                    )
                }
            } else {
                // Defers building the model until subscription so both branches return a Single
                // for switchMapSingle.
                Single.fromCallable {
                    CategoryModel(
                        id = recentId,
                        name = recentText,
                        packs = recentPacks.map(Pack::toPackModel)
                    )
                }
            }
        }

    /**
     * Emits the cached list, read at subscription time, before the live lists from observe.
     */
    fun observeCategoriesWithCache(): Observable<List<CategoryModel>> =
        observe()
            .startWith(Observable.fromCallable { categoriesCache.categories })

    /**
     * The registry is updated before the dispatcher publishes the same set.
     */
    fun updateUnlockedPacks(packs: Set<String>) {
        categoriesCache.setUnlockedItems(packs)
        unlockedPacksDispatcher.publishUnlockedPacks(packs)
    }

    fun findDisplayCategory(): CategoryModel {
        val recentCategory = categoriesCache.categories.find { it.id == recentId }
        // A recent category with no packs counts as absent. The recommended category -2 is used
        // next, then the default model if neither is cached.
        return if (recentCategory == null || recentCategory.packs.isEmpty()) {
            categoriesCache.categories.find { it.id == -2L }
                ?: CategoryModel.defaultModel()
        } else {
            recentCategory
        }
    }

    fun getCategoryTitle(categoryId: Long): Single<String> = when (categoryId) {
        recentId -> Single.just(recentText)
        -2L -> Single.just(recommendedText)
        -3L -> Single.just(popularText)
        else -> {
            // Any id that is not virtual is resolved through categoryDao and mapped to its name.
            val category = categoryDao.findById(categoryId)
            category.map { it.name }.toSingle()
        }
    }

    private fun getCachedCategories(categories: List<Category>): Single<List<CategoryModel>> {
        // flatMapSingle runs all pack lookups concurrently and toList collects them in completion
        // order. An empty input yields an empty list, and one failed lookup fails the whole
        // Single.
        return Single.fromCallable { categories }
            .flattenAsObservable { it.asIterable() }
            .flatMapSingle { category ->
                packRepository.getByCategoryId(category.id)
                    .map { packs -> category.toCategoryModel(packs) }
            }.toList()
    }
}
