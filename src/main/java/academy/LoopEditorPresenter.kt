/*
 * Runs a loop editor screen by feeding user selections into a LoopPreviewController and turning
 * its callbacks into LoopEngine calls and analytics events. Palette and timing data come from
 * LoopStateSource. Each new loops-by-type map replaces the controller's palette before any list
 * items are emitted, and each loop-count/length pair resets the controller's preview length. The
 * view subscribes to the re-exposed observables, while setLoop, setFieldLoop and the reset methods
 * push or clear selections. finishSession releases the engine, logs the exit and then navigates
 * back.
 */
package academy

import academy.model.PackLaunchArgument
import app.academy.FieldLoop
import app.academy.PaletteModel
import app.analytics3.MusicAnalytics
import app.consent.ConsentListener
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.loop.model.LoopModel
import navigation2.ExtendedScreenCommands
import io.reactivex.Observable
class LoopEditorPresenter constructor(
    argument: PackLaunchArgument,
    private val settingsRepository: LoopStateSource,
    private val compositionRepository: LoopEngine,
    private val analytics: MusicAnalytics,
    crashlytics: ConsentListener,
    private val router: ExtendedScreenCommands,
    private val isAcademy: Boolean
) {

    private val packName = argument.packName
    private val packTitle = argument.packTitle
    /**
     * packMode holds the category name, and isRockLesson compares it with "Rock" ignoring case.
     */
    private val packMode = argument.categoryName

    /**
     * These pack names count as rock lessons even when the category is not Rock.
     */
    private val rockPackNames = listOf("pieintheface", "metalgods", "thelongroad", "slowwings")
    /**
     * These pack names count as special lessons but not as rock lessons.
     */
    private val academyPackNames = listOf("citynight")

    /**
     * Stopping a preview calls prepare on the engine. Starting one from the palette or the field
     * pushes the previewing loop to the engine and logs a play event with the special-lesson flag
     * and isAcademy.
     */
    private val loopPreviewController: LoopPreviewController =
        LoopPreviewController(crashlytics,
            onStopPreview = { compositionRepository.prepare() },
            onPreviewFromPalette = {
                compositionRepository.updateLoopModel(it)
                analytics.logBlocksMenuPlay(it, packTitle, isSpecialLesson(), isAcademy)
            },
            onPreviewFromField = {
                compositionRepository.updateLoopModel(it)
                analytics.logBlockPlay(it, packTitle, isSpecialLesson(), isAcademy)
            })

    /**
     * clearSelection already calls prepare through onStopPreview when something is selected.
     * Calling prepare again here makes sure it also runs when nothing was selected.
     */
    fun resetState() {
        loopPreviewController.clearSelection()
        compositionRepository.prepare()
    }

    /**
     * When no field loop is selected, the null-safe comparison is false, so a tap on any cell does
     * nothing.
     */
    fun clearIfSelected(row: Int, column: Int) {
        val selectedFieldLoop = loopPreviewController.selectedFieldLoop
        if (selectedFieldLoop?.rowNumber == row && selectedFieldLoop.columnNumber == column) {
            resetState()
        }
    }

    // outputs
    val fieldLoopsObservable: Observable<FieldLoop> = loopPreviewController.fieldLoopsObservable
    val loopPreviewObservable: Observable<LoopModel> = loopPreviewController.loopPreviewObservable
    val fieldLoopPreviewObservable: Observable<FieldLoop> = loopPreviewController.fieldLoopPreviewObservable

    fun selectLoopType(type: LoopModel.Type) {
        loopPreviewController.selectType(type)
    }

    /**
     * These are declared after loopPreviewController because property initializers run top to
     * bottom and both builders use the controller.
     */
    val sampleRate: Observable<Pair<Int, Float>> = createSampleRate()

    val paletteItems: Observable<List<PaletteModel>> = createPaletteItems()

    private fun createPaletteItems(): Observable<List<PaletteModel>> {
        // Each map first replaces the palette, which also resets the selected type to Beat.
        // switchMap then drops the previous inner stream, and the new one starts with the Beat
        // list before following type changes.
        return settingsRepository.observeLoopsByType()
            .doOnNext { loops -> loopPreviewController.replacePalette(loops) }
            .switchMap {
                Observable.merge(
                    Observable.just(loopPreviewController.getPaletteByType(LoopModel.Type.Beat)),
                    loopPreviewController.paletteLoops)
                    .map { list ->
                        list.map {
                            // isRockPack carries isSpecialLesson, so the academy pack names set it
                            // too, not only rock lessons.
                            PaletteModel(isRockPack = isSpecialLesson(), loop = it)
                        }
                    }
            }
    }

    private fun createSampleRate(): Observable<Pair<Int, Float>> {
        // Emits once both sources have emitted and again on every change. The count is passed as
        // rate, so a count of 4 with length 2.0 gives a 500 ms preview.
        return io.reactivex.rxkotlin.Observables.combineLatest(
            settingsRepository.observeLoopCount(),
            settingsRepository.getLength())
            .doOnNext { loopPreviewController.setPreviewLength(it.first, it.second) }
    }

    fun isRockLesson(): Boolean {
        // Example: category "rock" is true for any pack, and pack "metalgods" is true under any
        // category.
        return "Rock".equals(packMode, ignoreCase = true) || rockPackNames.contains(packName)
    }

    fun isSpecialLesson(): Boolean {
        // Adds the academy pack names to the rock check.
        return isRockLesson() || academyPackNames.contains(packName)
    }

    /**
     * The isAcademy argument is what gets logged, not the value given to the constructor. The
     * engine is released before the router goes back.
     */
    fun finishSession(isAcademy: Boolean) {
        compositionRepository.release()
        analytics.logMusicBack(packTitle, packMode, isAcademy)
        router.goBack()
    }

    fun saveSegments(loops: Array<out LoopModel?>, segments: IntArray) {
        compositionRepository.setSegments(loops, segments)
    }

    fun setFieldLoop(fieldLoop: FieldLoop) {
        loopPreviewController.selectFieldLoop(fieldLoop)
    }

    fun setLoop(loopModel: LoopModel) {
        loopPreviewController.selectPaletteLoop(loopModel)
    }

    /**
     * Clears the selection like resetState but then calls initSegments in place of prepare.
     * clearSelection may still trigger prepare through onStopPreview.
     */
    fun resetWithSegments(initialSegments: IntArray) {
        loopPreviewController.clearSelection()
        compositionRepository.initSegments(initialSegments)
    }

    /**
     * Only playback stops here. The preview selection and the palette state are left unchanged.
     */
    fun clearComposition() {
        compositionRepository.stopPlayback()
    }

}
