/*
 * Acts as the presenter for editing the loops of one pack, gluing the loop engine, saved progress,
 * analytics and navigation together. `stateStream` gives the screen its first state. It loads
 * saved progress, moves rows 7 and 8 into free rows, runs setup tasks in parallel and waits at
 * least two seconds; later subscriptions get the cached copy instead. User edits (add, remove
 * cell, clear, volume change) go into relays whose `switchMap` streams write to the progress
 * repository, so those streams must be subscribed for any write to happen. The same edits are kept
 * in `loops` and `deletedLoops` and are merged into the cached state at the next `stateStream`
 * subscription. Palette and playback work is handed to `LoopEditorPresenter`, and saving to
 * `CompositionSaveViewModel`.
 */
package academy

import academy.levels.AcademyRepository
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import app.academy.FieldLoop
import app.academy.InitialState
import app.academy.PaletteModel
import app.analytics3.MusicAnalytics
import app.consent.ConsentListener
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.loop.PackRepository
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.category.PackRepository as CategoryRepository
import composition.dialog.FeatureNavigator
import com.jakewharton.rxrelay2.PublishRelay
import loading.LoadingListener
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import repository.PackRepository as RecordRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import java.util.concurrent.TimeUnit

class LoopEditorPresenter2(
    argument: PackLaunchArgument,
    private val settingsRepository: LoopStateSource,
    private val compositionRepository: LoopEngine,
    private val progressRepository: PackRepository,
    private val packRepository: CategoryRepository,
    recordRepository: RecordRepository,
    private val appSettingsRepository: PremiumSettings,
    private val academyLevelsRepository: AcademyRepository,
    router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: FeatureNavigator,
    private val loadingConsumer: LoadingListener,
    private val analytics: MusicAnalytics,
    private val crashlytics: ConsentListener,
    private val remoteConfig: FeatureCache,
) {

    private val packId: Long
    private val packName: String
    private val packTitle: String
    private val categoryName: String
    private val isAcademyPack: Boolean

    /**
     * Each relay feeds one of the write streams below. A `PublishRelay` keeps no value, so a
     * request sent before its stream is subscribed is lost. `switchMap` drops a repository call
     * still in flight when the next request arrives.
     */
    private val addLoopRequests = PublishRelay.create<SavedLoopModel>()
    private val removeCellRequests = PublishRelay.create<Pair<Int, Int>>()
    private val clearLoopsRequests = PublishRelay.create<Unit>()
    private val updateLoopRequests = PublishRelay.create<SavedLoopModel>()

    /**
     * Null until `loadComposition` succeeds or falls back. After that it holds the loaded state
     * with both tip flags cleared, so a later `stateStream` subscription shows no tips again.
     */
    private var state: InitialState? = null
    private var tutorialShown: Boolean = false

    /**
     * Loops added since the state was cached, not yet merged into `state.savedLoops`.
     */
    private val loops = mutableListOf<SavedLoopModel>()
    /**
     * Cells removed that were not in `loops`, so they must be filtered out of `state.savedLoops`
     * at the next merge.
     */
    private val deletedLoops = mutableListOf<DeletedLoop>()

    private data class DeletedLoop(val rowNumber: Int, val columnNumber: Int)

    val stateStream: Observable<InitialState>
    val loopsLoader: LoopEditorPresenter
    val volumeChanges: Observable<Pair<Int, Float>>
    val loopsStream: Observable<List<PaletteModel>>
    val selectedLoopStream: Observable<FieldLoop>
    val loopModelStream: Observable<LoopModel>
    val fieldLoopStream: Observable<FieldLoop>
    val addLoopStream: Observable<Unit>
    val removeLoopAtStream: Observable<Unit>
    val updateLoopStream: Observable<Unit>
    val removeLoopStream: Observable<Unit>


    val isPlaybackActive: Boolean 
        get() = loopsLoader.isSpecialLesson()

    val compositionController: CompositionSaveViewModel
    val titleStream: Observable<String>
    val activeStream: Observable<Boolean>
    val playbackStream: Observable<Unit>
    val compositionStateStream: Observable<CompositionSaveViewModel.PromoData>

    init {
        packId = argument.packId
        packName = argument.packName
        packTitle = argument.packTitle
        categoryName = argument.categoryName
        isAcademyPack = argument.withTutorial
        // Cold stream: nothing is loaded until the screen subscribes.
        stateStream = createStateStream(packId, packName)
        // `tutorialShown` is a Boolean, so the loader gets its value at this moment, not a live
        // link to the field.
        loopsLoader = LoopEditorPresenter(
            argument,
            settingsRepository,
            compositionRepository, analytics, crashlytics, router, tutorialShown
        )
        volumeChanges = loopsLoader.sampleRate
        loopsStream = loopsLoader.paletteItems
        selectedLoopStream = loopsLoader.fieldLoopsObservable
        loopModelStream = loopsLoader.loopPreviewObservable
        fieldLoopStream = loopsLoader.fieldLoopPreviewObservable

        addLoopStream = createAddLoopStream(packId)
        removeLoopAtStream = createRemoveCellStream(packId)
        updateLoopStream = createUpdateLoopStream(packId)
        removeLoopStream = createRemoveLoopStream(packId)

        compositionController = CompositionSaveViewModel(
            argument, compositionRepository, packRepository,
            recordRepository, analytics, loadingConsumer, tutorialShown, remoteConfig, appSettingsRepository
        )

        titleStream = compositionController.nameObservable
        activeStream = compositionController.saveStateObservable
        playbackStream = compositionController.hideSaveResultObservable
        compositionStateStream = compositionController.surveyPromoObservable

        // Runs once per presenter. For example, if the current segment is 2, the loop count
        // becomes 3.
        compositionRepository.setLoopCount(compositionRepository.getCurrentSegment() + 1)
    }


    /**
     * Sends a request to delete all stored loops of the pack and drops both the pending loops and
     * the cached saved loops. If `state` is still null it stays null.
     */
    fun clearAll() {
        clearLoopsRequests.accept(Unit)
        loops.clear()
        state = this.state?.copy(
            savedLoops = emptyList(),
        )
        analytics.logRecordDeleted(packTitle)
        loopsLoader.resetState()
    }

    fun restartTipSequence() {
        loopsLoader.finishSession(tutorialShown)
    }

    /**
     * Records the change through `logBlockDelete`, with the lesson and tutorial flags taken at
     * call time.
     */
    fun logLoopChanged(loopModel: LoopModel) {
        analytics.logBlockDelete(
            loopModel,
            packTitle,
            loopsLoader.isSpecialLesson(),
            tutorialShown
        )
    }

    /**
     * Records the removal through `logBlockDuplicate`.
     */
    fun logLoopRemoved(loopModel: LoopModel) {
        analytics.logBlockDuplicate(
            loopModel,
            packTitle,
            loopsLoader.isSpecialLesson(),
            tutorialShown
        )
    }

    fun loadPack(packId: Long): Completable {
        return packRepository.recordRecentPack(packId)
    }

    /**
     * Updates the local copy first, so a cached state built later already carries the new fade and
     * volume, then sends the write request.
     */
    fun updateCellVolume(
        rowNumber: Int,
        columnNumber: Int,
        fade: LoopModel.FadeType,
        volumeLevel: Float,
        volumeEdited: Boolean,
        fadeEdited: Boolean
    ) {
        updateLoopFade(rowNumber, columnNumber, fade, volumeLevel)
        // The write stream reads only `fadeType` and `volumeLevel` from this model, so its other
        // fields never reach the repository.
        val model = createLoopModel(fade, volumeLevel)
        val loop = SavedLoopModel(rowNumber, columnNumber, model)
        analytics.logEditVolumePopupClose(packTitle, fade, volumeEdited, fadeEdited)
        updateLoopRequests.accept(loop)
    }

    private fun createAddLoopStream(packId: Long): Observable<Unit> {
        // Each added loop is stored through `updateLoop` together with this pack's id.
        return addLoopRequests.switchMap { progressRepository.updateLoop(it.rowNumber, it.columnNumber, it.model, packId).toObservable() }
    }

    fun onPlayStarted() {
        analytics.logEditVolumePopupCloseDefault(packTitle)
    }

    fun onPlayStopped() {
        analytics.logEditVolumePopupView(packTitle)
    }

    // Emits the cached state when there is one, otherwise loads it, taking at least two seconds.
    private fun createStateStream(packId: Long, packName: String): Observable<InitialState> {
        // In RxJava 2, a `Maybe.fromCallable` that returns null completes empty, which sends
        // control to the loading branch. `removeDeletedLoops` runs first, so a cached state
        // already includes the pending edits.
        return Maybe.fromCallable<InitialState> {
            removeDeletedLoops()
            state
        }
            .flatMapObservable { state -> Observable.just<InitialState>(state) }
            .switchIfEmpty(
                Observable.just(packId to packName)
                    .doOnNext { loadingConsumer.setLoading(true) }.flatMapSingle { (packId, packName) ->
                        Single.zip(
                            loadComposition(packId, packName),
                            Single.timer(2L, TimeUnit.SECONDS),
                            io.reactivex.functions.BiFunction<InitialState, Long, InitialState> { state, _ -> state }
                        )
                            .doOnEvent { _, _ -> loadingConsumer.setLoading(false) }
                    }
            )
    }

    /**
     * Removing a cell added in this session just drops it from `loops`. Otherwise the cell is
     * recorded in `deletedLoops`, so the merge removes it from the saved loops. For example,
     * toggling (1,2) after `addLoop(1,2,…)` leaves both lists without (1,2).
     */
    fun toggleCell(rowNumber: Int, columnNumber: Int) {
        removeCellRequests.accept(rowNumber to columnNumber)
        loopsLoader.clearIfSelected(rowNumber, columnNumber)
        val index = loops.indexOfFirst { it.rowNumber == rowNumber && it.columnNumber == columnNumber }
        if (index != -1) loops.removeAt(index)
        else deletedLoops.add(DeletedLoop(rowNumber, columnNumber))
    }

    fun logLoopActivity(isActive: Boolean) {
        analytics.logMusicPlayTap(packTitle, isActive, tutorialShown)
    }

    fun logActivation(isActive: Boolean) {
        analytics.logMusicLoopTap(packTitle, isActive)
    }

    /**
     * True resets the engine; false only stops playback.
     */
    fun setPlaybackMode(whilePlaying: Boolean) {
        if (whilePlaying) compositionRepository.reset() else compositionRepository.stopPlayback()
    }

    fun logPlayEnd() {
        analytics.logMusicRewindTap(packTitle)
    }

    private fun createRemoveLoopStream(packId: Long): Observable<Unit> {
        // The clear request carries no data; every stored loop of the pack is deleted.
        return clearLoopsRequests.switchMap { progressRepository.deleteLoopsByPack(packId).toObservable() }
    }

    fun updateLoopsStore(loopDuration: Long, loopsKeys: Set<Int>, loopsStore: Map<Int, FieldLoop>) {
        compositionController.pushLoops(loopDuration, loopsKeys, loopsStore)
    }

    /**
     * Only the first cached level is checked. If it has 0 stars, the clear screen opens with a
     * `PackInfo` whose second value is 1. If it has stars, or no level is cached, the settings
     * screen opens instead.
     */
    fun navigateToComposition() {
        analytics.logAcademyTutorialSelected(packTitle)

        val selectedLevel = academyLevelsRepository.getCachedLevels().firstOrNull()
        if (selectedLevel != null && selectedLevel.stars == 0) {
            val info = PackInfo(packId, 1, packName, categoryName, packTitle)
            flowRouter.forward(navigationProvider.createClearScreen(info))
        } else {
            val argument = PackArgument(packId, packTitle, packName, categoryName)
            flowRouter.forward(navigationProvider.createSettingsScreen(argument))
        }
    }

    private fun createRemoveCellStream(packId: Long): Observable<Unit> {
        // The row and column pair from `toggleCell` is passed to `removeLoop` for this pack.
        return removeCellRequests.switchMap { (rowNumber, columnNumber) ->
            progressRepository.removeLoop(rowNumber, columnNumber, packId).toObservable()
        }
    }

    fun setLoopSegments(loops: Array<out LoopModel?>, segments: IntArray) {
        loopsLoader.saveSegments(loops, segments)
    }

    fun setFieldLoop(fieldLoop: FieldLoop) {
        loopsLoader.setFieldLoop(fieldLoop)
    }

    private fun createUpdateLoopStream(packId: Long): Observable<Unit> {
        return updateLoopRequests.switchMap {
            progressRepository.updateLoopVolume(
                it.rowNumber, it.columnNumber, packId, it.model.fadeType, it.model.volumeLevel
            ).toObservable()
        }
    }

    fun setLoopModel(loopModel: LoopModel) {
        loopsLoader.setLoop(loopModel)
    }

    private fun loadCompositionByName(packName: String): Completable {
        return compositionRepository.loadPack(packName)
    }

    // Keeps rows 0..6 and moves loops of rows 7 and 8 into free rows; the stored progress is rewritten then.
    private fun groupAndFilterLoops(loops: List<SavedLoopModel>): Single<Pair<List<SavedLoopModel>, Int>> {
        val rowGroups = loops.groupBy { it.rowNumber }
        val activeRows = rowGroups.keys
        // Example: rows {0,1,7} are not compact because 7 is present. Rows 0 and 1 are kept, row
        // 7's loops move to row 2, and `rowsCount` is max(3,7)=7. In the compact case the loops
        // come back untouched. In the other case, rows above 8 are not carried into `validLoops`.
        return when (isLayoutCompact(activeRows)) {
            true -> Single.just(loops to 7)
            else -> {
                val newRowGroups = mutableMapOf<Int, List<SavedLoopModel>>()
                for (i in 0 until 7) 
                    rowGroups[i]?.let { newRowGroups[i] = it }

                val excessRowNumbers = mutableListOf<Int>()
                // Only rows 7 and 8 count as excess, and they are moved in that order.
                if (activeRows.contains(7)) excessRowNumbers.add(7)
                if (activeRows.contains(8)) excessRowNumbers.add(8)

                fillExcessRows(excessRowNumbers, rowGroups, newRowGroups)

                // The count is never below 7. For example, if rows 0–6 and 7 and 8 are all used,
                // rows 7 and 8 stay where they are and the count is 9.
                val rowsCount = newRowGroups.keys.size.coerceAtLeast(7)
                val validLoops = newRowGroups.flatMap { it.value }
                // `andThen` makes the delete finish before the save starts. The pair is emitted
                // only after both complete.
                progressRepository.deleteLoopsByPack(packId).andThen(progressRepository.saveLoops(packId, validLoops))
                    .toSingleDefault(validLoops to rowsCount)
            }
        }
    }

    // Each excess row goes to the first row 0..8 not taken yet; without one it keeps its own number.
    private fun fillExcessRows(
        excessRowNumbers: MutableList<Int>,
        rowGroups: Map<Int, List<SavedLoopModel>>,
        newRowGroups: MutableMap<Int, List<SavedLoopModel>>
    ) {
        excessRowNumbers.forEach { i ->
            var hasRow = false
            // Rows are scanned from 0, so an excess row takes the lowest free slot.
            for (j in 0..8) {
                if (newRowGroups[j] == null) {
                    hasRow = true
                    // `getValue` finds the row because excess numbers are added only when
                    // `activeRows` contains them. The copies carry the new row number.
                    newRowGroups[j] = rowGroups.getValue(i).map { it.copy(rowNumber = j) }
                    break
                }
            }
            if (!hasRow) newRowGroups[i] = rowGroups.getValue(i)
        }
    }

    fun setTitle(title: String) {
        compositionController.setTitle(title)
    }

    fun setInitialSegments(initialSegments: IntArray) {
        loopsLoader.resetWithSegments(initialSegments)
    }

    fun resetLoopSegments() {
        loopsLoader.clearComposition()
    }

    fun reloadLoops() {
        loopsLoader.resetState()
    }

    private fun createAcademyAction(packId: Long): Completable {
        // Reads `isAcademyPack` on subscription and downloads academy levels only for academy
        // packs.
        return Single.fromCallable { isAcademyPack }.flatMapCompletable {
            when {
                it -> academyLevelsRepository.downloadAcademyLevels(packId)
                else -> Completable.complete()
            }
        }
    }

    /**
     * A loop added in this session is changed in place in `loops`. Otherwise the matching cell in
     * the cached saved loops is rewritten. If `state` is null, nothing local changes.
     */
    private fun updateLoopFade(rowNumber: Int, columnNumber: Int, fade: LoopModel.FadeType, volumeLevel: Float) {
        val index = loops.indexOfFirst { it.rowNumber == rowNumber && it.columnNumber == columnNumber }
        if (index != -1) {
            val loop = loops[index]
            val model = loop.model.copy(fadeType = fade, volumeLevel = volumeLevel)
            loops[index] = loop.copy(model = model)
        } else {
            val savedLoops = state?.savedLoops ?: emptyList()
            state = state?.copy(
                savedLoops = savedLoops.map { loop ->
                    if (loop.rowNumber == rowNumber && loop.columnNumber == columnNumber)
                        loop.copy(model = loop.model.copy(fadeType = fade, volumeLevel = volumeLevel)) else loop
                },
            )
        }
    }

    private fun removeDeletedLoops() {
        val state = state ?: return
        // Merging only happens when there is a pending edit. Example: saved loops [(0,0),(1,2)],
        // deleted [(1,2)] and pending [(3,4)] give [(0,0),(3,4)]. Both lists are then emptied.
        if (this.loops.isNotEmpty() || deletedLoops.isNotEmpty()) {
            val loops = state.savedLoops.filterNot { loop ->
                deletedLoops.any { it.rowNumber == loop.rowNumber && it.columnNumber == loop.columnNumber }
            }
            this.state = state.copy(
                savedLoops = loops + this.loops
            )
            this.loops.clear()
            deletedLoops.clear()
        }
    }

    fun setLoopType(type: LoopModel.Type) {
        loopsLoader.selectLoopType(type)
    }

    fun loadSettingsActions(): Completable {
        // Waits for the first loop list and ignores it. An error or an empty stream still
        // completes, so this step never fails setup.
        return this.settingsRepository.observeLoopsByType().firstOrError().ignoreElement().onErrorComplete()
    }

    fun hideLoading() {
        loadingConsumer.setLoading(false)
    }

    private fun createInitActions(packId: Long, packName: String): Completable {
        // All four tasks run at once. An error from any of them fails the merge, and
        // `loadComposition` then turns that into its fallback state.
        return Completable.merge(
            listOf(
                loadPack(packId),
                loadCompositionByName(packName),
                createAcademyAction(packId),
                loadSettingsActions()
            )
        )
    }

    private fun isLayoutCompact(keys: Set<Int>): Boolean {
        // At most 7 distinct rows, and neither row 7 nor row 8 among them.
        return keys.size <= 7 && !keys.contains(7) && !keys.contains(8)
    }

    private fun loadComposition(packId: Long, packName: String): Single<InitialState> {
        // The zip waits for the setup tasks and the first value of each tip flag before building
        // the state with the grouped loops.
        return loadPreviousPack(packId).flatMap { (loops, rowsCount) ->
            Single.zip(
                createInitActions(packId, packName)
                    .toSingleDefault(Unit),
                appSettingsRepository.observeTipShown(),
                appSettingsRepository.observeAcademyTipShown(),
                Function3<Unit, Boolean, Boolean, InitialState> { _, a: Boolean, b: Boolean ->
                    createState(loops, rowsCount, a, b)
                }
            )
        }
            .flatMap { createStateActionFor(it).toSingleDefault(it) }
            .flatMap { state -> createAnalyticsActionFor().toSingleDefault(state) }
            .doOnError { crashlytics.onError(it) }
            .onErrorReturn { createState(emptyList(), 7, true, true) }
            .doOnSuccess { state ->
                this.state = state.copy(
                    shouldShowFirstTip = false,
                    shouldShowAcademyTip = false,
                )
            }
    }

    private fun loadPreviousPack(packId: Long): Single<Pair<List<SavedLoopModel>, Int>> {
        return progressRepository.getPreviousProgress(packId).flatMap { groupAndFilterLoops(it) }
    }

    private fun createAnalyticsActionFor(): Completable {
        return Completable.fromAction {
            // The ad event is logged only when the current segment is above 1. The screen-open
            // event is always logged.
            if (compositionRepository.getCurrentSegment() > 1) analytics.logMusicScreenOpenAd(packTitle, categoryName)
            analytics.logMusicScreenOpen(packTitle, categoryName)
        }
    }

    private fun createStateActionFor(initialState: InitialState): Completable {
        // Logs the tip and returns the matching "mark shown" task. `createState` makes the two
        // flags exclusive: the first tip is only for non-academy packs, the academy tip only for
        // academy packs.
        return when {
            initialState.shouldShowFirstTip -> {
                analytics.logTipPack(packTitle)
                appSettingsRepository.markTipShown()
            }

            initialState.shouldShowAcademyTip -> {
                analytics.logTipAcademy(packTitle)
                appSettingsRepository.markAcademyTipShown()
            }

            else -> Completable.complete()
        }
    }

    /**
     * Sends the write request and also records the loop as pending, so it reaches the cached state
     * at the next merge.
     */
    fun addLoop(rowNumber: Int, columnNumber: Int, model: LoopModel) {
        val loop = SavedLoopModel(rowNumber, columnNumber, model)
        addLoopRequests.accept(loop)
        loops.add(loop)
    }

    private fun createLoopModel(fade: LoopModel.FadeType, volumeLevel: Float): LoopModel {
        return LoopModel(LoopModel.Type.Beat, 0, false, fade, volumeLevel)
    }

    private fun createState(
        loops: List<SavedLoopModel>,
        rowsCount: Int,
        wasTipShown: Boolean,
        wasAcademyTipShown: Boolean,
    ): InitialState {
        // Example: for an academy pack whose academy tip was not yet shown, this gives
        // `shouldShowAcademyTip` true and `shouldShowFirstTip` false.
        return InitialState(
            savedLoops = loops,
            rowsCount = rowsCount,
            shouldShowFirstTip = isAcademyPack.not() && wasTipShown.not(),
            shouldShowAcademyTip = isAcademyPack && wasAcademyTipShown.not(),
        )
    }

    fun logLoopSaved(loopModel: LoopModel) {
        // Logs through `logBlockDragged` with the current lesson and tutorial flags.
        analytics.logBlockDragged(loopModel, packTitle, loopsLoader.isSpecialLesson(), tutorialShown)
    }
}
