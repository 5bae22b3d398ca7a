/*
 * Tracks at most one previewing loop, taken either from a per-type palette or from a field cell,
 * and stores a copy marked isPreviewing in the selection field and, for palette loops, in its
 * palette slot. Each selection calls the matching preview callback and then goes into a relay.
 * That relay's switchMap waits previewLength milliseconds and ends the preview on the main thread
 * if the same loop is still selected. Selecting the same loop again ends the preview at once.
 * replacePalette has to run before any selection, because every palette lookup uses getValue.
 */
package academy

import app.academy.FieldLoop
import app.consent.ConsentListener
import app.loop.model.LoopModel
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Controller containing logic for updating preview state, and creating observables for updating the view
 * whenever a loop is selected or a loop preview should be stopped.
 */
class LoopPreviewController(
    private val crashlytics: ConsentListener,
    private val onStopPreview: () -> Unit,
    private val onPreviewFromPalette: (LoopModel) -> Unit,
    private val onPreviewFromField: (LoopModel) -> Unit) {

    /**
     * Holds the field cell being previewed, with its model copied as isPreviewing. It is null when
     * no field cell is selected.
     */
    var selectedFieldLoop: FieldLoop? = null
        private set

    /**
     * Holds the previewing palette copy, the same instance that sits in its palette slot. Every
     * method that sets one selection sets the other to null.
     */
    private var selectedPaletteLoop: LoopModel? = null

    /**
     * Preview length in milliseconds. It stays 0 until setPreviewLength runs, so until then a stop
     * timer fires with no wait.
     */
    private var previewLength: Long = 0

    // inputs
    private val selectedTypeRelay: Relay<Unit> = PublishRelay.create()
    /**
     * selectedTypeRelay carries only a signal that tells paletteLoops to read the map again. The
     * other two relays start the stop timers.
     */
    private val paletteLoopRelay: Relay<LoopModel> = PublishRelay.create()
    private val fieldLoopRelay: Relay<FieldLoop> = PublishRelay.create()

    // outputs
    private val fieldLoopSubject: Relay<FieldLoop> = PublishRelay.create()
    /**
     * Lists are edited in place by index. A type that was missing from the last replacePalette map
     * makes getValue throw NoSuchElementException.
     */
    private val palette = ConcurrentHashMap<LoopModel.Type, MutableList<LoopModel>>()
    private var selectedLoopType: LoopModel.Type = LoopModel.Type.Beat
    /**
     * The list is read on each signal, so every emission is the same mutable list for the selected
     * type, including slot changes made before the signal.
     */
    val paletteLoops: Observable<List<LoopModel>> = selectedTypeRelay
        .map { palette.getValue(selectedLoopType) }

    val fieldLoopsObservable: Observable<FieldLoop> = fieldLoopSubject
    val loopPreviewObservable: Observable<LoopModel> = createLoopPreview()
    val fieldLoopPreviewObservable: Observable<FieldLoop> = createFieldLoopPreview()

    fun replacePalette(map: Map<LoopModel.Type, List<LoopModel>>) {
        this.palette.clear()
        // toMutableList() stores a mutable copy so entries can be replaced later
        map.entries.forEach { t ->
            this.palette[t.key] = t.value.toMutableList()
        }
        // A new palette always starts on Beat. This method does not signal selectedTypeRelay.
        selectedLoopType = LoopModel.Type.Beat
    }

    // Delay in milliseconds before a preview is stopped
    fun setPreviewLength(rate: Int, length: Float) {
        // Example: rate 4 and length 2.0 give 2.0 / 4 * 1000 = 500 ms.
        previewLength = (length / rate * 1000L).toLong()
    }

    fun selectType(type: LoopModel.Type) {
        this.selectedLoopType = type
        // The signal makes paletteLoops emit the list for the newly chosen type.
        selectedTypeRelay.accept(Unit)
    }

    /**
     * Any field preview is stopped first. Passing the loop that is already previewing commits it,
     * which ends its preview without starting it again.
     */
    fun selectPaletteLoop(loop: LoopModel) {
        val previousField = selectedFieldLoop
        if (previousField != null) {
            clearFieldPreview(previousField)
        }
        if (selectedPaletteLoop == loop) {
            commitPaletteLoop(loop)
            return
        }
        val paletteByLoop = getPaletteByLoop(loop)
        // Numbers start at 1, so the index is number - 1, clamped to the last index. For example,
        // number 5 in a 3-item list uses index 2.
        val previousLoopIndex = if (paletteByLoop.lastIndex < loop.number -1) { paletteByLoop.lastIndex } else { loop.number - 1 }
        val previousLoop = selectedPaletteLoop
        if (previousLoop != null) {
            // Puts a non-previewing copy back in the old slot and stops playback. The list signal
            // is left to the type check below.
            updatePaletteLoop(previousLoop)
        }
        selectedFieldLoop = null
        // The copy is taken from the list slot, not from the argument.
        val currentLoop = paletteByLoop[previousLoopIndex].copy(isPreviewing = true)
        selectedPaletteLoop = currentLoop
        paletteByLoop[previousLoopIndex] = currentLoop
        val previousLoopType = previousLoop?.type
        val currentLoopType = loop.type
        // The visible list is re-emitted only when the old or the new loop belongs to the shown
        // type, because only then did a visible slot change.
        if (previousLoopType == selectedLoopType || currentLoopType == selectedLoopType) {
            selectedTypeRelay.accept(Unit)
        }
        // The engine gets the previewing copy. The relay gets the argument itself, whose number
        // and type the delayed stop compares.
        onPreviewFromPalette.invoke(currentLoop)
        paletteLoopRelay.accept(loop)
    }

    fun selectFieldLoop(loop: FieldLoop) {
        val selectedPalette = selectedPaletteLoop
        if (selectedPalette != null) {
            commitPaletteLoop(selectedPalette)
        }
        val selectedField = selectedFieldLoop
        // The same cell is matched by row and column only, not by model, and tapping it again
        // turns its preview off.
        if (selectedField != null
            && selectedField.rowNumber == loop.rowNumber
            && selectedField.columnNumber == loop.columnNumber) {
            onStopPreview.invoke()
            clearFieldPreview(selectedField)
            return
        }
        // When a different cell was selected, the old one is emitted on fieldLoopSubject as no
        // longer previewing.
        if (selectedField != null) {
            selectedFieldLoop = null
            onStopPreview.invoke()
            fieldLoopSubject.accept(selectedField)
        }
        selectedPaletteLoop = null
        val currentLoop = loop.model.copy(isPreviewing = true)
        // The stored selection holds the previewing model. The relay gets the original loop, which
        // the delayed stop matches by position only.
        selectedFieldLoop = loop.copy(model = currentLoop)
        onPreviewFromField.invoke(currentLoop)
        fieldLoopRelay.accept(loop)
    }

    private fun createLoopPreview(): Observable<LoopModel> {
        // The delay value is read when each loop arrives, so a later setPreviewLength does not
        // change a timer that is already running. commitPaletteLoop also pushes into this relay,
        // which cancels the running timer. Its replacement timer then finds no matching selection
        // and does nothing.
        return paletteLoopRelay.switchMap { loop ->
            Observable.just(loop)
                // Stop the preview once previewLength milliseconds have passed
                .delay(previewLength, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The preview ends only if a loop with the same number and type is still
                    // previewing. The slot at number - 1 then gets back the loop exactly as it was
                    // passed to selectPaletteLoop.
                    if (selectedPaletteLoop != null
                        && selectedPaletteLoop?.number == loop.number
                        && selectedPaletteLoop?.type == loop.type) {
                        val previousLoop = selectedPaletteLoop!!
                        val previousLoopIndex = previousLoop.number - 1
                        val paletteByLoop = palette.getValue(loop.type)
                        paletteByLoop[previousLoopIndex] = loop
                        selectedPaletteLoop = null
                        onStopPreview.invoke()
                        if (loop.type == selectedLoopType) {
                            selectedTypeRelay.accept(Unit)
                        }
                    }
                }
        }
    }

    // switchMap drops a pending stop when another loop is selected.
    private fun createFieldLoopPreview(): Observable<FieldLoop> {
        return fieldLoopRelay.switchMap { loop ->
            Observable.just(loop)
                // Stop the preview once previewLength milliseconds have passed
                .delay(previewLength, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If the cell was deselected or another cell was chosen in the meantime, the
                    // position check fails and nothing happens.
                    val previousLoop = selectedFieldLoop
                    if (previousLoop != null
                        && previousLoop.rowNumber == loop.rowNumber
                        && previousLoop.columnNumber == loop.columnNumber) {
                        selectedFieldLoop = null
                        onStopPreview.invoke()
                        // Emits the stored previewing copy, not the loop that started the timer.
                        fieldLoopSubject.accept(previousLoop)
                    }
                }
        }
    }

    fun getPaletteByType(type: LoopModel.Type): MutableList<LoopModel> {
        try {
            // Report a missing loop type before rethrowing
            return palette.getValue(type)
        } catch (throwable: Throwable) {
            // The wrapped exception keeps the lookup failure as its cause and lists the types the
            // palette does hold.
            val error = IllegalStateException("requested loopType:$type from palette: ${palette.keys}", throwable)
            crashlytics.onError(error)
            throw error
        }
    }

    fun getPaletteByLoop(loop: LoopModel): MutableList<LoopModel> {
        try {
            // Report a missing loop type before rethrowing
            return palette.getValue(loop.type)
        } catch (throwable: Throwable) {
            val error = IllegalStateException("requested loopType:${loop.type}, loopNumber:${loop.number} from palette: ${palette.keys}", throwable)
            crashlytics.onError(error)
            throw error
        }
    }

    /**
     * A field selection takes precedence. With nothing selected this does nothing, and
     * onStopPreview is not called either.
     */
    fun clearSelection() {
        val field = selectedFieldLoop
        val palette = selectedPaletteLoop
        if (field != null) {
            clearFieldPreview(field)
        } else if (palette != null) {
            commitPaletteLoop(palette)
        }
    }

    /**
     * Writes a non-previewing copy into slot number - 1 without clamping, clears both selections
     * and stops playback. It signals the list only when the loop belongs to the shown type.
     */
    fun commitPaletteLoop(loop: LoopModel) {
        val number = loop.number - 1
        val paletteByLoop = palette.getValue(loop.type)
        paletteByLoop[number] = loop.copy(isPreviewing = false)
        selectedPaletteLoop = null
        selectedFieldLoop = null
        onStopPreview.invoke()
        if (loop.type == selectedLoopType) {
            selectedTypeRelay.accept(Unit)
        }
        paletteLoopRelay.accept(loop)
    }

    /**
     * Unlike commitPaletteLoop, this leaves the selection fields, the list signal and the timer
     * relay to the caller.
     */
    fun updatePaletteLoop(loop: LoopModel) {
        val number = loop.number - 1
        val paletteByLoop = palette.getValue(loop.type)
        paletteByLoop[number] = loop.copy(isPreviewing = false)
        onStopPreview.invoke()
    }

    /**
     * Clears both selections and emits the cell so observers see it as no longer previewing, then
     * stops playback.
     */
    fun clearFieldPreview(currentFieldLoop: FieldLoop) {
        selectedFieldLoop = null
        selectedPaletteLoop = null
        fieldLoopSubject.accept(currentFieldLoop)
        onStopPreview.invoke()
    }

}
