/*
 * Runs a composition-editing screen. It takes its views from `root`, sends user input from the
 * field view, the timeline controller and the action buttons to a presenter built from the
 * component, and draws the presenter's Rx streams back onto those views. Every subscription goes
 * into one `CompositeDisposable` that is tied to the view lifecycle owner. The class also listens
 * to the tutorial background Lottie animation so that it can show the tutorial hand and then fade
 * it out. The `ready` flag, cleared by the tutorial button, decides whether `resetState` clears
 * popup and listener state.
 */
package app.composition

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.dradario.layers.common.ui.ext.disposeOnDestroy
import com.dradario.layers.feature.composition.ui.dialog.EditVolumeDialog
import com.dradario.layers.feature.composition.ui.widget.CompositionFieldView
import com.dradario.layers.feature.composition.ui.widget.SavedResultView
import app.academy.FieldLoop
import app.academy.InitialState
import component.AppComponent
import academy.model.PackLaunchArgument
import resources.R
import app.loop.actions.LoopTipType
import app.loop.actions.TextTipPopup
import app.track.trackTypeOf
import usersurvey.UserSurveyLauncher
import app.util.addToComposite
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Implements `Animator.AnimatorListener` only so that it can register itself on
 * `tutorialBackground`; the start and end callbacks drive the tutorial hand.
 */
class CompositionScreen2(
    private val root: View,
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
    viewLifecycleOwner: LifecycleOwner,
    argument: PackLaunchArgument,
    component: AppComponent,
) : Animator.AnimatorListener {

    private val presenter = component.loopEditorFactory().providePresenter(argument)
    private val dialogs = component.clearDialogLauncher()
    private val nameDialogs = component.saveDialogLauncher()
    private val volumeDialogs = component.editVolumeDialogLauncher()
    private val resultHandler = component.tickCounter()
    /**
     * The `as` cast throws `ClassCastException` when `loadingListener()` returns anything other
     * than a `LoadingInterceptor`, so building this screen needs that concrete type.
     */
    private val appLoadingState = (component.loadingListener() as app.loading.LoadingInterceptor).observeLoading()
    private val disposables = CompositeDisposable()
    /**
     * One callbacks object is shared: `CompositionView` gets it here while its lambdas are still
     * unset, and `bindFieldListeners` fills them in during `init`.
     */
    private val seekCallbacks = CompositionCallbacks()
    private val timelineController = CompositionView(root, seekCallbacks, component)
    private val fieldView: CompositionFieldView = root.findViewById(R.id.view_field)
    private val deleteButton: ImageView = root.findViewById(R.id.iv_delete)
    private val tutorialButton: Button = root.findViewById(R.id.btn_tutorial)
    private val tutorialBackground: LottieAnimationView = root.findViewById(R.id.lavCompositionTutorialButtonBg)
    private val tutorialHand: LottieAnimationView = root.findViewById(R.id.lavCompositionTutorialHand)
    private val repeatButton: ImageView = root.findViewById(R.id.iv_repeat)
    private val resetButton: ImageView = root.findViewById(R.id.iv_reset)
    private val saveButton: ImageView = root.findViewById(R.id.iv_save)
    private val savedResultView: SavedResultView = root.findViewById(R.id.view_saved_result)
    /**
     * Holds the academy tip popup so that `dismissPopup` can close it; it stays null whenever no
     * tip is showing.
     */
    private var popup: TextTipPopup? = null

    /**
     * Starts true and is cleared only by the tutorial button, so the next `resetState` after
     * leaving for the tutorial keeps the popup helper and the result listener.
     */
    private var ready = true

    /**
     * Order matters: `disposeOnDestroy` is set up before any subscription is added, and the seek
     * callbacks are assigned before `bindClickListeners` calls
     * `timelineController.bindListeners()`.
     */
    init {
        disposables.disposeOnDestroy(viewLifecycleOwner)
        bindFieldListeners()
        setupInitialState(fragmentManager, argument)
        bindPresenter(lifecycle, fragmentManager)
        bindClickListeners(lifecycle, fragmentManager)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindClickListeners(lifecycle: Lifecycle, fragmentManager: FragmentManager) {
        timelineController.bindListeners()
        tutorialButton.setOnClickListener(::onTutorialButtonClick)
        deleteButton.setOnClickListener { onDeleteClick(lifecycle, fragmentManager, it) }
        bindFieldCallbacks(lifecycle, fragmentManager)
        bindActionButtons()
    }

    private fun onTutorialButtonClick(view: View) {
        // Cleared before navigating, so that the `resetState` call that follows skips its cleanup
        // once and then sets the flag back to true.
        ready = false
        presenter.navigateToComposition()
    }

    private fun onDeleteClick(lifecycle: Lifecycle, fragmentManager: FragmentManager, view: View) {
        // Nothing is cleared on the click itself; the loops are cleared only when the clear dialog
        // calls back.
        dialogs.bindClearDialog(lifecycle, fragmentManager) { fieldView.clearLoopsAndInvalidate() }
    }

    fun dismissPopup() {
        // Setting the field to null after dismissing means a second call does nothing for this
        // popup, though the field view's own popups are still dismissed each time.
        popup?.dismiss()
        popup = null
        fieldView.dismissPopups()
    }

    fun fadeOutTutorialHand() {
        // `fillAfter` keeps the hand at alpha 0 after the 300 ms fade, because its visibility is
        // never changed here and it would otherwise jump back to fully opaque.
        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.duration = 300
        fadeOutAnimation.fillAfter = true
        tutorialHand.startAnimation(fadeOutAnimation)
    }

    fun updateTutorialVisibility(argument: PackLaunchArgument) {
        // This registration is what makes `onAnimationStart` and `onAnimationEnd` fire for the
        // background animation, whatever the tutorial flags are.
        tutorialBackground.addAnimatorListener(this)
        tutorialButton.visibility = if (argument.withTutorial) View.VISIBLE else View.GONE
        // The animated variant needs both flags; with `withTutorial` alone, the button shows with
        // its normal background and no Lottie views are started.
        if (argument.withTutorial && argument.withTutorialAnimation) {
            tutorialButton.setBackgroundColor(Color.TRANSPARENT)
            tutorialBackground.visibility = View.VISIBLE
            // Repeated loading values are dropped, and only a value that stays unchanged for 500
            // ms gets through. For example, true followed by false 200 ms later emits only false,
            // so the hand appears once loading has settled.
            appLoadingState
                .distinctUntilChanged()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { progressVisible ->
                    tutorialHand.visibility = if (!progressVisible) View.VISIBLE else View.GONE
                    // Alpha is reset to 1 because an earlier `fadeOutTutorialHand` may have left
                    // the hand fully transparent.
                    tutorialHand.alpha = if (!progressVisible) 1f else 0f
                    if (!progressVisible) {
                        tutorialBackground.playAnimation()
                        tutorialHand.playAnimation()
                    } else {
                        tutorialBackground.pauseAnimation()
                        tutorialHand.pauseAnimation()
                    }
                }.addToComposite(disposables)
        }
    }

    fun setupInitialState(fragmentManager: FragmentManager, argument: PackLaunchArgument) {
        // The rock-pack flag is read once from `presenter.isPlaybackActive` at setup and passed to
        // both the timeline and the field.
        val isRockPack = presenter.isPlaybackActive
        timelineController.bindPack(argument.packTitle, isRockPack)
        fieldView.setIsRockPack(isRockPack)

        updateTutorialVisibility(argument)

        // Both buttons stay disabled until the loops-count listener in `bindFieldCallbacks`
        // reports at least one loop.
        deleteButton.isEnabled = false
        saveButton.isEnabled = false

        // Refresh the timeline once the field view has been laid out.
        val layoutView: View = fieldView
        // If the field view is already laid out with no layout pending, the refresh happens at
        // once. Otherwise a one-shot listener waits for the next layout pass and removes itself
        // first, so the refresh runs only once.
        if (ViewCompat.isLaidOut(layoutView) && !layoutView.isLayoutRequested) {
            timelineController.refreshAdapter()
        } else {
            layoutView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    timelineController.refreshAdapter()
                }
            })
        }

        // These listeners are attached during setup, apart from the `observe*` calls made when a
        // dialog is opened from this screen.
        dialogs.attachClearListener(fragmentManager) { fieldView.clearLoopsAndInvalidate() }
        nameDialogs.attachSaveListener(fragmentManager) { presenter.setTitle(it) }
        // The view applies the fade and volume before the presenter stores them. `isDone` and
        // `calledFromSeekBar` go straight to the presenter, and the second lambda resumes playback
        // through `onPlayStarted`.
        volumeDialogs.attachEditVolumeListeners(
            fragmentManager,
            { savedArgs, isDone, calledFromSeekBar ->
                fieldView.applyFade(savedArgs.row, savedArgs.column, savedArgs.fade, savedArgs.volumeLevel)
                presenter.updateCellVolume(savedArgs.row, savedArgs.column, savedArgs.fade, savedArgs.volumeLevel, isDone, calledFromSeekBar)
            },
            { presenter.onPlayStarted() }
        )
    }

    /**
     * After a tutorial round trip, `ready` is false, so this call leaves the state alone and just
     * re-arms the flag for the next reset.
     */
    fun resetState() {
        if (ready) {
            fieldView.resetPopupHelper()
            resultHandler.listener = null
        }
        ready = true
    }

    /**
     * The timeline's play and duration selection is cleared only when the field asks for a UI
     * update, but loop segments are reset on every end of playback.
     */
    private fun refreshAfterEdit(updateUi: Boolean) {
        if (updateUi) {
            timelineController.setPlaySelected(false)
            timelineController.setDurationSelected(false)
        }
        presenter.resetLoopSegments()
    }

    /**
     * Back first closes any tips. A visible saved-result view is then hidden; otherwise the tip
     * sequence restarts.
     */
    fun handleSaveResultBack() {
        dismissPopup()
        if (savedResultView.visibility == View.VISIBLE) savedResultView.hide()
        else presenter.restartTipSequence()
    }

    private fun startPlayingSegments(initialSegments: IntArray) {
        presenter.setInitialSegments(initialSegments)
    }

    /**
     * Playback is stopped only when there are loops to stop. Popups are dismissed before the
     * presenter reloads the loops.
     */
    fun stopPlaying() {
        fieldView.resetPopupHelper()
        if (fieldView.hasLoops()) fieldView.setRunning(false)
        dismissPopup()
        presenter.reloadLoops()
    }

    fun bindFieldListeners() {
        seekCallbacks.onLoopDragged = { row, column -> fieldView.scrollBy(row, column) }
        seekCallbacks.onStopLoopDrag = { fieldView.finishPlacing() }
        seekCallbacks.onTapUp = { loop -> presenter.setLoopModel(loop) }
        seekCallbacks.onBackPressed = { presenter.restartTipSequence() }
        // The field shows a copy with `isPreviewing` set to false, while the presenter logs the
        // unchanged model.
        seekCallbacks.onLoopDragStarted = { position, loopModel ->
            val rocking = loopModel.copy(isPreviewing = false)
            fieldView.showLoopAt(position, rocking)
            presenter.logLoopSaved(loopModel)
        }
        seekCallbacks.onLoopTypeSelected = { type ->
            val trackType = trackTypeOf(type)
            presenter.setLoopType(trackType)
        }
        seekCallbacks.onChangePlayingStatus = { isRockPlaying ->
            fieldView.setRunning(isRockPlaying)
            presenter.logLoopActivity(isRockPlaying)
        }
    }

    /**
     * Playback stops before the dialog opens, and the dialog's second callback restarts it. The
     * save callback matches the one attached in `setupInitialState`.
     */
    private fun showEditVolumeDialog(lifecycle: Lifecycle, fragmentManager: FragmentManager, loop: FieldLoop) {
        val arguments = EditVolumeDialog.Args(loop.rowNumber, loop.columnNumber, loop.model.fadeType, loop.model.volumeLevel)
        presenter.onPlayStopped()
        volumeDialogs.observeEditVolumeDialog(
            lifecycle,
            fragmentManager,
            arguments,
            { savedArgs, isDone, calledFromSeekBar ->
                fieldView.applyFade(savedArgs.row, savedArgs.column, savedArgs.fade, savedArgs.volumeLevel)
                presenter.updateCellVolume(savedArgs.row, savedArgs.column, savedArgs.fade, savedArgs.volumeLevel, isDone, calledFromSeekBar)
            },
            { presenter.onPlayStarted() },
        )
    }

    private fun handleProcessPackState(initialState: InitialState) {
        // `when` takes the first true branch, so the first-tip popup wins when both flags are set
        // and the academy tip is skipped.
        when {
            initialState.shouldShowFirstTip -> fieldView.showCommonPopup()
            initialState.shouldShowAcademyTip -> {
                popup = TextTipPopup(root, LoopTipType.ACADEMY).apply {
                    // Centers the tip under the button: for a 200 px button and a 120 px popup,
                    // the x offset is (200 − 120) / 2 = 40.
                    val margin = (tutorialButton.width - width) / 2
                    showAsDropDown(tutorialButton, margin, 0)
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    /**
     * Once the background animation finishes, the hand fades out over 300 ms.
     */
    override fun onAnimationEnd(animation: Animator) {
        fadeOutTutorialHand()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    /**
     * The hand is made fully visible when the background starts, undoing any earlier fade.
     */
    override fun onAnimationStart(animation: Animator) {
        tutorialHand.visibility = View.VISIBLE
        tutorialHand.alpha = 1f
    }

    fun bindPresenter(lifecycle: Lifecycle, fragmentManager: FragmentManager) {
        // Every stream below that touches views is moved to the main thread first, and every
        // subscription is added to `disposables` so that it ends with the view lifecycle.
        presenter.loopsStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            timelineController.setLoops(it)
        }.addToComposite(disposables)

        presenter.stateStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            fieldView.setRowCount(it.rowsCount)
            fieldView.updateLoops(it.savedLoops)
            handleProcessPackState(it)
        }.addToComposite(disposables)

        presenter.volumeChanges.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            fieldView.setSampleRate(it.first, it.second)
        }.addToComposite(disposables)

        presenter.selectedLoopStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            fieldView.toggleLoopSelection(it)
        }.addToComposite(disposables)

        // These six streams are subscribed with no handlers: their values are not used here, and
        // the subscriptions are still disposed with the rest.
        presenter.loopModelStream.subscribeBy().addToComposite(disposables)

        presenter.fieldLoopStream.subscribeBy().addToComposite(disposables)

        presenter.removeLoopStream.subscribeBy().addToComposite(disposables)

        presenter.addLoopStream.subscribeBy().addToComposite(disposables)

        presenter.removeLoopAtStream.subscribeBy().addToComposite(disposables)

        presenter.updateLoopStream.subscribeBy().addToComposite(disposables)

        // Each emitted title opens the save dialog prefilled with it, and the name the user
        // confirms goes back to `presenter.setTitle`.
        presenter.titleStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            nameDialogs.observeSaveDialog(lifecycle, fragmentManager, it) { name ->
                presenter.setTitle(name)
            }
        }.addToComposite(disposables)

        // True shows success and false shows failure; either way, the loading state is hidden
        // afterwards.
        presenter.activeStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            if (it) savedResultView.showSuccess() else savedResultView.showFailure()
            presenter.hideLoading()
        }.addToComposite(disposables)

        // Any playback emission hides the saved-result view, whatever its value.
        presenter.playbackStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            savedResultView.hide()
        }.addToComposite(disposables)

        // Each emission opens a survey built from the title, description, button text and url it
        // carries.
        presenter.compositionStateStream.observeOn(AndroidSchedulers.mainThread()).subscribeBy {
            UserSurveyLauncher.showSurvey(lifecycle, fragmentManager, it.title, it.description, it.buttonText, it.url)
        }.addToComposite(disposables)
    }

    fun bindFieldCallbacks(lifecycle: Lifecycle, fragmentManager: FragmentManager) {
        fieldView.setOnCurrentTimeChangedListener { timelineController.setDuration(it) }
        fieldView.setOnStartPreviewFromPopupLoopListener {
            timelineController.resetPlayState()
            presenter.setFieldLoop(it)
        }
        fieldView.setOnEditVolumeFromPopupLoopListener { showEditVolumeDialog(lifecycle, fragmentManager, it) }
        fieldView.setOnDeleteFromPopupLoopListener { presenter.logLoopChanged(it) }
        fieldView.setOnDuplicateFromPopupLoopListener { presenter.logLoopRemoved(it) }
        // The third beat-update argument is ignored; only loops and segments reach the presenter.
        fieldView.setBeatUpdateListener { loops, segments, _ -> presenter.setLoopSegments(loops, segments) }
        fieldView.setOnResetPlayingListener { presenter.setPlaybackMode(it) }
        fieldView.setOnStartPlayingListener { startPlayingSegments(it) }
        fieldView.setOnEndPlayingListener { updateUi -> refreshAfterEdit(updateUi) }
        fieldView.setOnLoopAddedListener { row, column, model ->
            presenter.addLoop(row, column, model)
        }
        fieldView.setOnLoopRemovedListener { row, column ->
            presenter.toggleCell(row, column)
        }
        fieldView.setOnAllLoopsRemovedListener { presenter.clearAll() }
        // Delete and save are enabled together whenever the count is above zero, so for a count of
        // 0 both are disabled.
        fieldView.setOnLoopsCountUpdatedListener {
            val isAtLeastOneLoop = it > 0
            deleteButton.isEnabled = isAtLeastOneLoop
            saveButton.isEnabled = isAtLeastOneLoop
        }
    }

    fun bindActionButtons() {
        repeatButton.setOnClickListener(::onRepeatClick)
        resetButton.setOnClickListener(::onResetClick)
        saveButton.setOnClickListener(::onSaveClick)
        timelineController.playButton.setOnClickListener(::onTimelineToggleClick)
    }

    private fun onRepeatClick(view: View) {
        // The button's selected state is the stored repeat flag: each click flips it and passes
        // the new value to the field and the presenter.
        val isSelected = !view.isSelected
        view.isSelected = isSelected
        fieldView.setRepeat(isSelected)
        presenter.logActivation(isSelected)
    }

    private fun onResetClick(view: View) {
        // Reset stops any fling on the field and logs the end of play; the loops themselves are
        // not cleared here.
        fieldView.stopFling()
        presenter.logPlayEnd()
    }

    private fun onSaveClick(view: View) {
        // Play state is reset before the save, and the field's current duration, keys and store
        // are passed to the presenter as one snapshot.
        timelineController.resetPlayState()
        presenter.updateLoopsStore(fieldView.getLoopDuration(), fieldView.getLoopsKeys(), fieldView.getLoopsStore())
    }

    private fun onTimelineToggleClick(view: View) {
        // The play button's selected state records whether the timeline should be playing, and it
        // is flipped on each click.
        val isSelected = !view.isSelected
        view.isSelected = isSelected
        timelineController.setPlaying(isSelected)
    }
}
