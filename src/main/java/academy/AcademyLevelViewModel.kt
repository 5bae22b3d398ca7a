package academy

import academy.levels.AcademyRepository
import academy.model.PackInfo
import app.analytics3.MusicAnalytics
import app.category.PackRepository
import app.consent.ConsentListener
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import composition.dialog.FeatureNavigator
import loading.LoadingListener
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import repository.PackRepository as RecordRepository
import academy.model.LevelResult
import academy.model.PackArgument
import academy.model.PackLaunchArgument
import app.academy.AcademyInitialState
import app.academy.FieldLoop
import app.academy.PaletteModel
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import com.dradario.layers.business.academy.model.AcademyBlockModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import academy.model.PackProgress
import app.academy.model.AcademyProgressInfoModel
import app.model.PackModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import java.util.concurrent.TimeUnit

/**
 * State of one academy level session, built by SessionComponentProvider for the level in packInfo
 * and kept until a new one is forced.
 */
class AcademyLevelViewModel(
    val packInfo: PackInfo,
    private val soundPlayer: LoopStateSource,
    private val composition: LoopEngine,
    private val packRepository: PackRepository,
    private val recordsRepository: RecordRepository,
    private val academyLevelsRepository: AcademyRepository,
    private val appSettingsRepository: PremiumSettings,
    private val analyticsService: MusicAnalytics,
    private val remoteConfig: FeatureCache,
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: FeatureNavigator,
    private val loadingHolder: LoadingListener,
    private val crashlytics: ConsentListener,
) {

    private val packId = packInfo.packId
    private val levelNumber = packInfo.levelNumber
    private val packTitle = packInfo.packTitle
    private val argument = PackArgument(packId, packTitle, packInfo.packName, packInfo.categoryName)

    /**
     * The loop editor and the save flow work on a launch argument; an academy level has no
     * tutorial of its own.
     */
    private val launchArgument = PackLaunchArgument(
        packId = packInfo.packId,
        packTitle = packInfo.packTitle,
        packName = packInfo.packName,
        categoryName = packInfo.categoryName,
        withTutorial = false,
        withTutorialAnimation = false,
    )

    private val loopsLoader = LoopEditorPresenter(
        launchArgument, soundPlayer, composition, analyticsService, crashlytics, router, true
    )

    private val compositionController = CompositionSaveViewModel(
        launchArgument, composition, packRepository, recordsRepository, analyticsService,
        loadingHolder, true, remoteConfig, appSettingsRepository
    )

    private val completionRequests = PublishRelay.create<Map<Int, FieldLoop>>()
    private val levelOpenedRequests = PublishRelay.create<Unit>()
    private val firstLevelTipRequests = PublishRelay.create<Unit>()
    private val lastLevelRelay = PublishRelay.create<List<SavedLoopModel>>()

    /**
     * Null until the first load finishes. While null, processPackState loads from storage.
     */
    private var state: AcademyInitialState? = null
    private var firstLevelTipShown = false

    val processPackState: Observable<AcademyInitialState> = createStateStream()
    val paletteState: Observable<List<PaletteModel>> = loopsLoader.paletteItems
    val sampleRateState: Observable<Pair<Int, Float>> = loopsLoader.sampleRate
    val previewFromField: Observable<FieldLoop> = loopsLoader.fieldLoopsObservable
    val showSaveComposition: Observable<String> = compositionController.nameObservable
    val compositionSaved: Observable<Boolean> = compositionController.saveStateObservable
    val hideSaveResult: Observable<Unit> = compositionController.hideSaveResultObservable
    val lastLevelCompleted: Observable<List<SavedLoopModel>> = lastLevelRelay

    fun hasState(): Boolean = state != null

    fun isAcademyEnabled(): Boolean = loopsLoader.isSpecialLesson()

    /**
     * The academy counts as completed while the finished last level is shown.
     */
    fun isAcademyCompleted(): Boolean = state?.let { it.isLastLevel && it.isLastLevelCompleted } ?: false

    /**
     * True only on a first level whose tip was not yet shown, and only until finishLevel runs.
     */
    fun isLevelSolved(): Boolean = state?.shouldShowFirstLevelTip == true && !firstLevelTipShown

    fun getLoopModelStream(): Observable<LoopModel> = loopsLoader.loopPreviewObservable

    fun getCurrentLoopStream(): Observable<FieldLoop> = loopsLoader.fieldLoopPreviewObservable

    fun getFinishStream(): Observable<Unit> = completionRequests.switchMapSingle { loops -> completeLevel(loops) }

    fun getLevelCompleteStream(): Observable<List<app.academy.model.AcademyLevelModel>> =
        academyLevelsRepository.observeAndCacheLevels(packId).onErrorResumeNext(Observable.empty())

    /**
     * The pack's song was played to its end after the last level: the congratulations screen
     * follows with the pack's stars.
     */
    fun getOpenCompleteStream(): Observable<Unit> =
        levelOpenedRequests.doOnNext { analyticsService.logAcademyLastLevelPlayed(packTitle) }
            .switchMapMaybe {
                Maybe.zip(
                    academyLevelsRepository.getPackAcademyInfo2(packId),
                    packRepository.getPackById(packId).toMaybe(),
                    BiFunction<AcademyProgressInfoModel, PackModel, PackProgress> { info, pack ->
                        PackProgress(argument, info.starsCount, info.totalStarsCount, pack.imageUrl)
                    }
                ).onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { flowRouter.forward(navigationProvider.createSaveScreen(it)) }

    fun getFirstLevelStream(): Observable<Unit> = firstLevelTipRequests.switchMapSingle {
        academyLevelsRepository.clearPackProgress(packId).onErrorComplete().toSingleDefault(Unit)
    }

    fun updateFieldLoop(loop: FieldLoop) {
        loopsLoader.setFieldLoop(loop)
    }

    fun updateLoop(loop: LoopModel) {
        loopsLoader.setLoop(loop)
    }

    fun setBlockType(type: LoopModel.Type) {
        loopsLoader.selectLoopType(type)
    }

    fun selectBlock(rowNumber: Int, columnNumber: Int) {
        loopsLoader.clearIfSelected(rowNumber, columnNumber)
    }

    fun setSegments(loops: Array<LoopModel?>, segments: IntArray) {
        composition.setSegments(loops, segments)
    }

    fun setInitialSegments(initialSegments: IntArray) {
        loopsLoader.resetWithSegments(initialSegments)
    }

    fun onLoadingStart() {
        loopsLoader.clearComposition()
    }

    fun onLoadingEnd() {
        loopsLoader.resetState()
    }

    /**
     * Back from a lesson: the engine lets the pack go and the academy's flow goes back (to the map
     * or the editor that opened the lesson).
     */
    fun navigateToResult() {
        composition.release()
        analyticsService.logMusicBack(packTitle, packInfo.categoryName, true)
        flowRouter.goBack()
    }

    fun updateLoops(baseDurationMillis: Long, loopIds: Set<Int>, loops: Map<Int, FieldLoop>) {
        compositionController.pushLoops(baseDurationMillis, loopIds, loops)
    }

    fun setTitle(title: String) {
        compositionController.setTitle(title)
    }

    fun hideLoading() {
        loadingHolder.setLoading(false)
    }

    fun updateActiveState(isActive: Boolean) {
        analyticsService.logMusicPlayTap(packTitle, isActive, true)
    }

    fun logLoopStart(loopModel: LoopModel) {
        analyticsService.logBlockDelete(loopModel, packTitle, loopsLoader.isSpecialLesson(), true)
    }

    fun logLoopEnd(loopModel: LoopModel) {
        analyticsService.logBlockDuplicate(loopModel, packTitle, loopsLoader.isSpecialLesson(), true)
    }

    fun logLoopRemoved(loopModel: LoopModel) {
        analyticsService.logBlockDragged(loopModel, packTitle, loopsLoader.isSpecialLesson(), true)
    }

    /**
     * The play button was pressed before the level was filled.
     */
    fun logScreenClose() {
        analyticsService.logTipPlayError(packTitle)
    }

    /**
     * The completed-academy popup was shown.
     */
    fun logScreenOpen() {
        analyticsService.logTipLastLevel(packTitle)
    }

    /**
     * The first level tip was shown: it is logged and marked shown, so it appears once.
     */
    fun finishLevel() {
        firstLevelTipShown = true
        analyticsService.logTipPlay(packTitle)
        firstLevelTipRequests.accept(Unit)
    }

    fun emitCompletion(rowCount: Int, loops: Map<Int, FieldLoop>) {
        completionRequests.accept(loops.filterValues { it.rowNumber < rowCount })
    }

    fun notifyLevelOpened() {
        levelOpenedRequests.accept(Unit)
    }

    // Emits the cached state when there is one, otherwise loads it, taking at least two seconds.
    private fun createStateStream(): Observable<AcademyInitialState> {
        return Observable.defer {
            val cached = state
            if (cached != null) {
                Observable.just(cached)
            } else {
                loadingHolder.setLoading(true)
                Single.zip(
                    loadState(),
                    Single.timer(2L, TimeUnit.SECONDS),
                    io.reactivex.functions.BiFunction<AcademyInitialState, Long, AcademyInitialState> { loaded, _ -> loaded }
                )
                    .doOnEvent { _, _ -> loadingHolder.setLoading(false) }
                    .doOnSuccess { loaded -> state = loaded }
                    .toObservable()
            }
        }
    }

    /**
     * The last level, once completed, shows the whole pack's progress; every other level shows its
     * own blocks as the loops to match. The hand and the first level tip are for the first level
     * until its tip was shown.
     */
    private fun loadState(): Single<AcademyInitialState> {
        val initActions = Completable.merge(
            listOf(
                composition.loadPack(packInfo.packName),
                academyLevelsRepository.downloadAcademyLevels(packId),
                soundPlayer.observeLoopsByType().firstOrError().ignoreElement().onErrorComplete()
            )
        )
        return initActions.andThen(
            Singles.zip(
                academyLevelsRepository.observeLastLevelNumber(packId),
                academyLevelsRepository.observeProgressCount(packId),
                academyLevelsRepository.observePackCompletion(packId)
            )
        ).flatMap { (lastLevel, progress, tipShown) ->
            val isLastLevel = levelNumber == lastLevel
            val isLastLevelCompleted = progress > lastLevel
            val loops = if (isLastLevel && isLastLevelCompleted) {
                academyLevelsRepository.observePackProgress(packId)
            } else {
                academyLevelsRepository.observeBlocksInLevel(packId, levelNumber)
            }
            loops.map { blocks ->
                val isFirstLevelTip = levelNumber == 1 && !tipShown
                if (isFirstLevelTip) analyticsService.logHandsAnimationView(packTitle)
                AcademyInitialState(
                    savedLoops = blocks.map { it.toSavedLoop() },
                    shouldShowAcademyHand = isFirstLevelTip,
                    shouldShowFirstLevelTip = isFirstLevelTip,
                    isLastLevel = isLastLevel,
                    isLastLevelCompleted = isLastLevelCompleted,
                )
            }
        }
            .doOnError { crashlytics.onError(it) }
            .onErrorReturn { AcademyInitialState(emptyList(), false, false, false, false) }
    }

    /**
     * Accuracy is the share of the level's blocks matched by a loop of the same type and number
     * in the same cell, counted against the larger of the block and loop counts, so extra loops
     * lower it. A level passes at the configured minimum accuracy; a passed level keeps its
     * stars, score and blocks and opens the next one. The result screen follows, except for a
     * passed last level, which shows the pack's song instead.
     */
    private fun completeLevel(loops: Map<Int, FieldLoop>): Single<Unit> {
        return Singles.zip(
            academyLevelsRepository.observeLevelInfo(packId, levelNumber),
            remoteConfig.academyFeature()
        ).flatMap { (level, feature) ->
            val placed = loops.values
            val matched = level.blocks.count { block ->
                val model = LoopModel.fromBlockId(block.blockId)
                placed.any {
                    it.rowNumber == block.row && it.columnNumber == block.column &&
                        it.model.type == model.type && it.model.number == model.number
                }
            }
            val total = maxOf(level.blocks.size, placed.size)
            val accuracy = if (total == 0) 0 else matched * 100 / total
            val minAccuracy = feature.minAccuracy
            analyticsService.logAcademyLevelFinished(packTitle, levelNumber, accuracy)
            val passed = accuracy >= minAccuracy
            val save = if (passed) {
                analyticsService.logAcademyLevelPassed(packTitle, levelNumber, accuracy)
                academyLevelsRepository.updateScoreInLevel2(
                    packId, levelNumber, academyLevelsRepository.starsForAccuracy(accuracy), accuracy
                )
                    .andThen(academyLevelsRepository.saveCompletedLevel(packId, levelNumber, placed.map { it.toBlock() }))
                    .andThen(academyLevelsRepository.markLevelAsCompleted(packId, levelNumber))
                    .andThen(publishLastLevel())
            } else {
                Completable.complete()
            }
            save.doOnError { crashlytics.onError(it) }
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction {
                    if (passed && isAcademyCompleted()) return@fromAction
                    val result = LevelResult(argument, levelNumber, accuracy, minAccuracy, level.bestScore)
                    flowRouter.forward(navigationProvider.createEditCompositionScreen(result))
                })
                .toSingleDefault(Unit)
        }
            .doOnError { crashlytics.onError(it) }
            .onErrorReturnItem(Unit)
    }

    /**
     * After the last level is passed, the whole pack's progress is handed to lastLevelCompleted.
     */
    private fun publishLastLevel(): Completable {
        return academyLevelsRepository.observeLastLevelNumber(packId).flatMapCompletable { lastLevel ->
            if (levelNumber != lastLevel) {
                Completable.complete()
            } else {
                academyLevelsRepository.observePackProgress(packId)
                    .doOnSuccess { blocks ->
                        state = state?.copy(isLastLevelCompleted = true)
                        lastLevelRelay.accept(blocks.map { it.toSavedLoop() })
                    }
                    .ignoreElement()
            }
        }
    }

    private fun AcademyBlockModel.toSavedLoop(): SavedLoopModel =
        SavedLoopModel(row, column, LoopModel.fromBlockId(blockId))

    /**
     * The inverse of LoopModel.fromBlockId: the tens give the block, the units the loop number.
     */
    private fun FieldLoop.toBlock(): AcademyBlockModel {
        val block = when (model.type) {
            LoopModel.Type.Beat -> 0
            LoopModel.Type.Bass -> 1
            LoopModel.Type.Synth -> 2
            LoopModel.Type.Fx -> 3
            else -> 4
        }
        return AcademyBlockModel(rowNumber, columnNumber, block * 10 + model.number)
    }
}
