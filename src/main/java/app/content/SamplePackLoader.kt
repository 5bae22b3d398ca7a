/*
 * Fills the content database from the bundled packs JSON asset once a database is created, either
 * as a first fill or as a merge into stored packs. createDatabase opens the database and pushes it
 * into a relay whose subscription, built at construction, checks on an io thread whether any packs
 * exist. If none exist, categories and packs are inserted fresh; otherwise the stored content
 * version decides whether the JSON is merged in. Both paths parse the same JSON shape, a "packs"
 * array plus category lists under meta[0].value, and give each pack an importance of its list
 * index times 100. Any failure is reported and swallowed, and the completion signal fires either
 * way.
 */
package app.content

import android.content.Context
import app.content.ContentDatabase as LayersDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import app.consent.ConsentListener as CrashReporter
import signals.CompletionSignal as DbInitDispatcher
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

class SamplePackLoader(
    private val context: Context,
    private val crashlytics: CrashReporter,
    private val contentMigrationSettings: ContentSettings,
    private val dbInitializeDispatcher: DbInitDispatcher,
) {

    /**
     * A PublishRelay keeps no value, so a database passed to accept before the subscription below
     * exists would be lost; it must also be declared first because the next initializer reads it.
     */
    private val prePopulateRelay: Relay<LayersDatabase> = PublishRelay.create()

    /**
     * Subscribed once, at construction. switchMapCompletable drops the fill still running for an
     * earlier database when createDatabase emits a new one, and an empty Maybe counts as no packs.
     */
    private val populateDisposable = prePopulateRelay
        .switchMapCompletable { db ->
            val hasPacks = Maybe.fromCallable { db.levelsQueries.selectHasPacks().executeAsOne() }
                .subscribeOn(Schedulers.io())
                .switchIfEmpty(Single.just(false))
            // The Maybe emits on its io thread, so fillContent's work starts there too.
            // doOnComplete sits after onErrorComplete, so dbInitializeDispatcher.signal() runs
            // after a failed fill as well as a successful one.
            hasPacks
                .flatMapCompletable { hasPacks ->
                    fillContent(db, hasPacks)
                }
                .doOnError { crashlytics.onError(it) }
                .onErrorComplete()
                .doOnComplete { dbInitializeDispatcher.signal() }
        }
        .subscribe()

    /**
     * No packs means a first fill followed by initContentVersion; otherwise the stored version
     * picks the path and any value other than 6 merges the JSON, then stores the version. On an
     * error, andThen never reaches initContentVersion, so the merge is tried again on the next
     * createDatabase.
     */
    private fun fillContent(c: LayersDatabase, hasPacks: Boolean): Completable {
        return if (!hasPacks) {
            Completable.fromAction {
                populateFromAssets(
                    packQueries = c.levelsQueries,
                    categoryQueries = c.categoriesQueries,
                    recommendedQueries = c.progressQueries
                )
            }
                .andThen(contentMigrationSettings.initContentVersion())
        } else {
            contentMigrationSettings
                .getContentVersion()
                .flatMapCompletable { version ->
                    // Content version 6 needs no update
                    if (version == 6) {
                        Completable.complete()
                    } else {
                        buildPopulateCompletable(c, version)
                            .andThen(contentMigrationSettings.initContentVersion())
                    }
                }
        }
    }

    private fun buildPopulateCompletable(
        db: LayersDatabase,
        contentVersion: Int
    ): Completable {

        return Completable
            .fromAction {
                val json = readPacksJson()

                importPacksJson(
                    jsonText = json,
                    packQueries = db.levelsQueries,
                    categoryQueries = db.categoriesQueries,
                    recommendedQueries = db.progressQueries
                )

                // Runs after the import so both packs already exist; any missing row makes a
                // helper throw and fails this Completable. Example: stored version 1 gets the
                // import plus both changes, version 3 gets only the import.
                if (contentVersion < 2) {
                    db.levelsQueries.transaction {
                        setSparkleEyesPriority(db)
                        setBackToRootsPack(db)
                    }
                }
            }
    }

    /**
     * Merges the JSON into stored content in one transaction: categories are matched by name, new
     * packs are inserted, known packs get a new importance, packs absent from the JSON are
     * deleted, and recommended importances are set last. A null text does nothing.
     */
    fun importPacksJson(
        jsonText: String?,
        packQueries: PackQueries,
        categoryQueries: CategoryRepository,
        recommendedQueries: PackStore
    ) {
        if (jsonText == null) return

        val root = JSONObject(jsonText)
        val packsJson = root.getJSONArray("packs")
        val meta = getMetaValues(root)
        val packsJsonMap = parsePacksMap(packsJson)
        val parsedCategories = parseCategories(meta)

        // existingCats and dbPacks are snapshots from before any change, so a new pack named in
        // two categories reaches insertPack twice.
        return categoryQueries.transaction {
            val existingCats = categoryQueries.observeCategories()
                .executeAsList()
                .associate { (it.name to it.id) }
            val dbPacks = packQueries.selectAllPacks()
                .executeAsList()
                .associate { it.name to it }

            // Recommended is skipped here case-insensitively; its list only changes importance
            // through insertRecommendedPacksIfPresent.
            parsedCategories.forEach { (cat, packNames) ->
                if (!cat.name.equals(RECOMMENDED_CATEGORY, ignoreCase = true)) {
                    // A new category's id is the row id that its insert just gave.
                    val catId = if (!existingCats.containsKey(cat.name)) {
                        categoryQueries.saveCategory(null, cat.name, cat.importance)
                        categoryQueries.lastInsertRowId().executeAsOne()
                    } else {
                        existingCats.getValue(cat.name)
                    }

                    // Insert new packs, only update the importance of packs already stored
                    packNames.forEachIndexed { index, name ->
                        val existing: Pack? = dbPacks[name]
                        // Importance follows position in the category's list: the third name,
                        // index 2, gets 200.
                        val importanceFromJson = importanceForIndex(index)

                        if (existing == null) {
                            // getValue throws NoSuchElementException if a category names a pack
                            // missing from the packs array, which rolls back the whole
                            // transaction.
                            val pack = packsJsonMap.getValue(name)

                            packQueries.insertPack(
                                id = null,
                                categoryId = catId,
                                name = pack.name,
                                title = pack.title,
                                genre = pack.genre,
                                imageUrl = pack.imageUrl,
                                lockType = pack.lockType,
                                importance = importanceFromJson
                            )
                        } else {
                            // A stored pack gets only updatePackImportance here; it is not moved
                            // to catId.
                            packQueries.updatePackImportance(
                                importance = importanceFromJson,
                                packId = existing.id
                            )
                        }
                    }

                    // Stored packs that are no longer in the JSON get deleted
                    val unused = dbPacks.keys.minus(packsJsonMap.keys)

                    // unused compares the snapshot with every pack in the JSON, not just this
                    // category's, so each pass over a category issues the same deletes.
                    unused.forEach { oldName ->
                        packQueries.deletePackByName(oldName)
                    }

                }
            }

            insertRecommendedPacksIfPresent(
                categories = parsedCategories,
                packQueries = packQueries,
                recommendedQueries = recommendedQueries
            )
        }
    }

    /**
     * The index also counts skipped entries, so for meta [All, Recommended, House] Recommended
     * gets importance 100 and House 200. "All" is dropped case-insensitively.
     */
    private fun parseCategories(categoriesArray: JSONArray): List<Pair<Category, List<String>>> {
        val result = mutableListOf<Pair<Category, List<String>>>()

        for (index in 0 until categoriesArray.length()) {
            val obj = categoriesArray.get(index) as JSONObject

            val name = obj.getString("name")

            if (name.equals("All", true)) {
                continue
            }

            result.add(parseCategory(name, importance = index * 100L, obj))
        }

        return result
    }

    /**
     * Pack names must be JSON strings, or the cast throws ClassCastException. The id of -1 is not
     * read by either insert path.
     */
    private fun parseCategory(
        categoryName: String,
        importance: Long,
        json: JSONObject
    ): Pair<Category, List<String>> {

        val packNames = mutableListOf<String>()

        val array = json.getJSONArray("packs")
        for (index in 0 until array.length()) {
            packNames.add(array.get(index) as String)
        }

        return Category(
            id = -1,
            name = categoryName,
            importance = importance
        ) to packNames
    }

    /**
     * Keyed by the samplepack field, which is stored as the pack name; a later entry with the same
     * name replaces an earlier one.
     */
    private fun parsePacksMap(
        packsArray: JSONArray
    ): Map<String, Pack> {
        val packsMap = mutableMapOf<String, Pack>()

        for (index in 0 until packsArray.length()) {

            val pack: Pack = parsePack(packsArray.get(index) as JSONObject)

            packsMap[pack.name] = pack
        }

        return packsMap
    }

    /**
     * A missing key makes getString throw JSONException. The -1 fields are never inserted from
     * this object: insertPack gets null, the category's id and the list-index importance instead.
     */
    private fun parsePack(json: JSONObject): Pack {
        return Pack(
            id = -1,
            name = json.getString("samplepack"),
            title = json.getString("title"),
            genre = json.getString("genre"),
            imageUrl = json.getString("image_url"),
            lockType = json.getString("lock_type"),
            categoryId = -1,
            importance = -1
        )
    }

    /**
     * Only the first element of meta is read; its value array holds the category objects that
     * parseCategories walks.
     */
    private fun getMetaValues(json: JSONObject): JSONArray {
        return json.getJSONArray("meta")
            .get(0)
            .let { it as JSONObject }
            .getJSONArray("value")
    }

    /**
     * first throws NoSuchElementException unless a category is named exactly Recommended,
     * case-sensitive, unlike the skip in importPacksJson. Names with no stored pack are skipped
     * here instead of failing.
     */
    private fun insertRecommendedPacksIfPresent(
        categories: List<Pair<Category, List<String>>>,
        packQueries: PackQueries,
        recommendedQueries: PackStore
    ) {
        val recommended = categories
            .first { it.first.name == RECOMMENDED_CATEGORY }
        val recommendedNames = recommended.second

        recommendedNames.forEachIndexed { index, name ->
            val packId = packQueries.selectPackByName(name).executeAsOneOrNull()?.id

            packId?.let { id ->
                recommendedQueries.updateImportance(
                    importanceForIndex(index),
                    id
                )
            }
        }
    }

    /**
     * First-fill path. A null from readPacksJson skips everything, and fillContent still stores
     * the content version; since no packs were written, the next createDatabase takes this path
     * again.
     */
    private fun populateFromAssets(
        packQueries: PackQueries,
        categoryQueries: CategoryRepository,
        recommendedQueries: PackStore
    ) {
        val json = readPacksJson()

        if (json != null) {
            val root = JSONObject(json)
            val arr = root.getJSONArray("packs")
            val meta = getMetaValues(root)
            val packsJsonMap = parsePacksMap(arr)
            val parsedCategories = parseCategories(meta)

            runCategoryTransaction(
                categoryQueries = categoryQueries,
                packQueries = packQueries,
                recommendedQueries = recommendedQueries,
                categories = parsedCategories,
                packsJsonMap = packsJsonMap
            )
        }
    }

    /**
     * An IOException is reported and turned into null, so both fill paths skip the import instead
     * of failing.
     */
    private fun readPacksJson(): String? {
        return try {
            context.assets
                .open("looplayers_packs.json")
                .bufferedReader()
                .use { it.readText() }
        } catch (e: IOException) {
            crashlytics.onError(e)
            null
        }
    }

    /**
     * Inserts each category without checking for an existing one, which fits only the path where
     * selectHasPacks found no packs. Recommended is handled last, once every pack row exists.
     */
    private fun runCategoryTransaction(
        categoryQueries: CategoryRepository,
        packQueries: PackQueries,
        recommendedQueries: PackStore,
        categories: List<Pair<Category, List<String>>>,
        packsJsonMap: Map<String, Pack>
    ) {
        return categoryQueries.transaction {
            categories.forEach { (category, packNames) ->
                if (!category.name.equals(RECOMMENDED_CATEGORY, ignoreCase = true)) {
                    insertCategoryPacks(
                        packQueries = packQueries,
                        categoryQueries = categoryQueries,
                        category = category,
                        packNames = packNames,
                        packsJsonMap = packsJsonMap
                    )
                }
            }
            insertRecommendedPacks(
                categories = categories,
                packQueries = packQueries,
                recommendedPackQueries = recommendedQueries
            )
        }
    }

    /**
     * Unlike the merge path, executeAsOne throws when a recommended name has no pack, aborting the
     * first fill's whole transaction.
     */
    private fun insertRecommendedPacks(
        categories: List<Pair<Category, List<String>>>,
        packQueries: PackQueries,
        recommendedPackQueries: PackStore
    ) {
        val recommended = categories.first { it.first.name == RECOMMENDED_CATEGORY }
        val recommendedNames = recommended.second

        recommendedNames.forEachIndexed { index, name ->
            val packId = packQueries.selectPackByName(name).executeAsOne().id
            val importance = importanceForIndex(index)

            recommendedPackQueries.updateImportanceForPack(
                packId,
                importance
            )
        }
    }

    private fun insertCategoryPacks(
        packQueries: PackQueries,
        categoryQueries: CategoryRepository,
        category: Category,
        packNames: List<String>,
        packsJsonMap: Map<String, Pack>
    ) {
        categoryQueries.saveCategory(
            id = null,
            name = category.name,
            importance = category.importance
        )
        // As in the merge, the new category's id is the row id that its insert just gave.
        val categoryId = categoryQueries.lastInsertRowId().executeAsOne()

        // categoryId is read before this loop, because each insertPack is a later insert and would
        // change the last inserted row id.
        packNames.forEachIndexed { index, name ->
            val packJson = packsJsonMap.getValue(name)
            val importance = importanceForIndex(index)

            packQueries.insertPack(
                id = null,
                name = packJson.name,
                title = packJson.title,
                genre = packJson.genre,
                imageUrl = packJson.imageUrl,
                lockType = packJson.lockType,
                categoryId = categoryId,
                importance = importance
            )
        }
    }

    private fun setSparkleEyesPriority(db: LayersDatabase) {
        val pack = db.levelsQueries.selectPackByName("sparkleeyes").executeAsOne()

        db.progressQueries.updateImportance(350, pack.id)
    }

    /**
     * Moves backtoroots into the stored Dubstep category; both lookups use executeAsOne and throw
     * if the row is absent.
     */
    private fun setBackToRootsPack(db: LayersDatabase) {
        val pack = db.levelsQueries.selectPackByName("backtoroots").executeAsOne()
        val category = db.categoriesQueries.observeCategoryByName("Dubstep").executeAsOne()

        db.levelsQueries.updatePackCategory(category.id, pack.id)
    }

    /**
     * Example: index 0 gives 0, index 4 gives 400.
     */
    private fun importanceForIndex(index: Int): Int = index * 100

    /**
     * Returns as soon as the database is opened; the fill runs asynchronously through the relay
     * and ends with dbInitializeDispatcher.signal(), so the returned database may still be empty
     * or mid-merge.
     */
    fun createDatabase(
        schema: SqlDriver.Schema
    ): LayersDatabase {
        val db = LayersDatabase.create(
            AndroidSqliteDriver(
                schema = schema,
                context = context,
                name = "layers.dp"
            )
        )

        prePopulateRelay.accept(db)

        return db
    }

    companion object {
        /**
         * Matched case-insensitively when categories are skipped, but exactly when the recommended
         * list is picked.
         */
        private const val RECOMMENDED_CATEGORY = "Recommended"
    }
}
