/*
 * Loads academy levels from a bundled JSON asset into the level repository. loadAcademyLevels asks
 * hasStars whether levels are already stored. If none are, it parses and inserts every level. If
 * some are and updateLevels is set, it refreshes them, and otherwise it does nothing. Parsing
 * reads the asset text, splits it into pack objects, looks each pack up by shortName in the
 * catalog, and turns that pack's levels into AcademyLevel rows with serialized blocks. All of this
 * work is subscribed on the io scheduler.
 */
package academy.levels

import android.content.Context
import app.academy.model.AcademyLevelModel
import app.consent.ConsentListener
import app.content.AcademyLevel
import app.repository.CatalogRepository
import app.repository.LevelRepository
import app.serialization.Serialization
import com.dradario.layers.business.academy.model.AcademyBlockModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class AcademyLevelLoader(
    private val appContext: Context,
    private val academyLevelDao: LevelRepository,
    private val packDao: CatalogRepository,
    private val crashlytics: ConsentListener
) {

    fun loadAcademyLevels(updateLevels: Boolean): Completable =
        academyLevelDao.hasStars().flatMapCompletable { hasLevels ->
            when {
                hasLevels -> {
                    when {
                        // Levels of packs that already have stored levels are updated; the
                        // others (packs added by the update) are inserted.
                        updateLevels -> {
                            parseAcademyLevels()
                                .flatMapCompletable { levels ->
                                    academyLevelDao.selectPackIds()
                                        .map { HashSet(it) }
                                        .flatMapCompletable { packIdSet ->
                                            val addLevels = levels.filter { it.packId !in packIdSet }
                                            // This local shadows the updateLevels parameter, so
                                            // inside this lambda the name means the list of levels
                                            // to update.
                                            val updateLevels =
                                                levels.filter { it.packId in packIdSet }
                                            // andThen starts the update only after the insert
                                            // completes. For example, with packIdSet {1, 2} and
                                            // parsed levels in packs 1, 2 and 3, the pack 3 levels
                                            // are inserted and the pack 1 and 2 levels are
                                            // updated.
                                            academyLevelDao.insertLevels(addLevels)
                                                .andThen(
                                                    academyLevelDao.updateLevels(updateLevels)
                                                )
                                        }
                                }
                        }

                        else -> {
                            Completable.complete()
                        }
                    }

                }
                else -> insertAcademyLevels()
            }
        }.subscribeOn(Schedulers.io())

    private fun insertAcademyLevels() =
        parseAcademyLevels()
            .flatMapCompletable { levels -> academyLevelDao.insertLevels(levels) }
            .subscribeOn(Schedulers.io())

    /**
     * concatMapMaybe keeps the pack order of the file. collect then flattens each pack's list into
     * one mutable list. An unreadable asset yields no packs, so the result is an empty list rather
     * than an error.
     */
    private fun parseAcademyLevels(): Single<MutableList<AcademyLevel>> =
        Single.fromCallable { readAcademyJson()?.let { parsePacks(it) } ?: emptyList() }
            .flatMapObservable { packs ->
                Observable.fromIterable(packs)
                    .concatMapMaybe { packJson -> parsePacksLevels(packJson) }
            }
            .collect<MutableList<AcademyLevel>>({ ArrayList() }, { acc, item -> acc.addAll(item) })

    /**
     * Returns null when the asset cannot be opened or read, after reporting the IOException; the
     * caller treats null as having no packs.
     */
    private fun readAcademyJson(): String? {
        return try {
            val stream = appContext.assets.open(JSON_FILE)
            stream.bufferedReader().use {
                it.readText()
            }
        } catch (e: IOException) {
            crashlytics.onError(e)
            null
        }
    }

    /**
     * getString and getJSONArray throw a JSONException when a key is missing. This happens while
     * concatMapMaybe maps the pack, so the whole parse fails.
     */
    private fun parsePacksLevels(packJson: JSONObject): Maybe<List<AcademyLevel>> {
        val packName = packJson.getString("shortName")
        val levelsArray = packJson.getJSONArray("levels")

        return packDao
            .selectPackByName(packName)
            .map { pack ->
                parseLevels(levelsArray).map { level ->
                    AcademyLevel(
                        level.number,
                        pack.id,
                        level.stars,
                        null,
                        Serialization.serialize(level.blocks)
                    )
                }
            }
            // no pack with this name: its levels are left out
            .doOnComplete { }
    }

    private fun parseBlock(json: JSONObject): AcademyBlockModel =
        AcademyBlockModel(
            json.getInt("row"),
            json.getInt("column"),
            json.getInt("id")
        )

    private fun parseBlocks(jsonArray: JSONArray): List<AcademyBlockModel> {
        val blocks = ArrayList<AcademyBlockModel>()
        for (i in 0 until jsonArray.length()) {
            // An array element that is not a JSON object throws a ClassCastException here.
            blocks.add(parseBlock(jsonArray.get(i) as JSONObject))
        }
        return blocks
    }

    /**
     * Only number and blocks come from the JSON; the other two arguments are fixed at 0 and null
     * for every level.
     */
    private fun parseLevel(json: JSONObject): AcademyLevelModel =
        AcademyLevelModel(
            json.getInt("number"),
            0,
            null,
            parseBlocks(json.getJSONArray("blocks"))
        )

    private fun parseLevels(jsonArray: JSONArray): List<AcademyLevelModel> {
        val levels = ArrayList<AcademyLevelModel>()
        for (i in 0 until jsonArray.length()) {
            levels.add(parseLevel(jsonArray.get(i) as JSONObject))
        }
        return levels
    }

    private fun parsePacks(jsonText: String): List<JSONObject> {
        // Malformed JSON or a missing "packs" key throws here. Because this runs inside
        // fromCallable, loadAcademyLevels then fails instead of inserting anything.
        val packsArray = JSONObject(jsonText).getJSONArray("packs")
        val packs = ArrayList<JSONObject>()
        for (i in 0 until packsArray.length()) {
            packs.add(packsArray.getJSONObject(i))
        }
        return packs
    }

    companion object {
        /**
         * The path is relative to the app's assets folder.
         */
        private const val JSON_FILE = "levels/academy.json"
    }
}
