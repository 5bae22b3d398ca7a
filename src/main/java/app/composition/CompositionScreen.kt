/*
 * Connects a session presenter to the composition field, the timeline controller and the loader
 * controller. Field, touch and click callbacks become presenter calls, and presenter streams
 * become view updates. Every subscription goes into one CompositeDisposable, which is tied to the
 * view lifecycle owner in init. Streams that touch views are observed on the Android main thread.
 * Open popups and the hand-guide AnimatorSet are kept in nullable fields so that scrolling, drags,
 * back presses and releaseResources can tear them down. All binding happens during construction.
 */
package app.composition

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.academy.AcademyInitialState
import app.loop.actions.AcademyCompletePopup
import app.loop.actions.LoopTipType
import app.loop.actions.TextTipPopup
import app.loop.view.HandAnimations
import app.loop.view.ScaleAnimations
import app.clear.runOnceWhenResumed
import com.dradario.layers.common.ui.ext.disposeOnDestroy
import com.dradario.layers.feature.composition.ui.widget.CompositionFieldView
import com.dradario.layers.feature.composition.ui.widget.SavedResultView
import component.AppComponent
import dev.chrisbanes.insetter.InsetterDsl as InsetsConfig
import dev.chrisbanes.insetter.InsetterApplyTypeDsl as InsetsType
import dev.chrisbanes.insetter.applyInsetter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import academy.model.PackInfo
import app.resources.IdRes
import app.track.trackTypeOf
import app.ui.util.dpToPx
import app.util.addToComposite

/**
 * Композиция плэйграунда.
 * Поэтапная инициализаци:
 * - [bindTouchListeners] - инициализация слушателей тача
 * - вью создается [root], получение состояния [bindPackState]
 * - подписка на стримы [bindPresenterStreams]
 * - подписка на клики [bindClickListeners]
 */
class CompositionScreen(
    private val root: View,
    private val mainThreadHandler: Handler,
    private val lifecycle: Lifecycle,
    viewLifecycleOwner: LifecycleOwner,
    fragmentManager: FragmentManager,
    argument: PackInfo,
    component: AppComponent,
    hasSavedInstance: Boolean,
    isTheSameFragment: Boolean,
) {

    /**
     * The second argument is true only on a fresh creation, meaning there is no saved instance and
     * isTheSameFragment is false. Any restore or reuse passes false.
     */
    private val presenter = component.sessionComponentProvider().getComponent(argument, !hasSavedInstance && !isTheSameFragment)
    private val saveDialogHelper = component.saveDialogLauncher()
    private val eventTracker = component.tickCounter()

    /**
     * Holds every Rx subscription made by this screen, including the completion animation from
     * showLevelCompleted. It is handed to disposeOnDestroy with the view lifecycle owner in init.
     */
    private val disposables = CompositeDisposable()
    /**
     * Must be initialized before timelineController, which receives it as a constructor argument.
     */
    private val touchController = CompositionCallbacks()
    private val timelineController = CompositionView(root, touchController, component)
    private val controlsController = LevelLoaderView(root, argument, component)

    private val compositionField = root.findViewById<CompositionFieldView>(IdRes.view_field)
    private val playBackground = root.findViewById<View>(IdRes.view_play_background)
    private val saveButton = root.findViewById<ImageView>(IdRes.iv_save)
    private val savedResultView = root.findViewById<SavedResultView>(IdRes.view_saved_result)
    private val handImage = root.findViewById<ImageView>(IdRes.iv_hand)

    /**
     * Each popup field is set when its popup is shown and reset to null by dismissPopups. A second
     * dismiss therefore finds null and skips the call.
     */
    private var loopPopup: AcademyCompletePopup? = null
    private var firstLevelPopup: TextTipPopup? = null
    private var notFilledPopup: TextTipPopup? = null
    /**
     * Non-null only from animateToLastFixedLoop until resetOverlayAnimation. It serves as the
     * "hand guide running" flag.
     */
    private var activeAnimator: AnimatorSet? = null

    init {
        disposeOnDestroy(disposables, viewLifecycleOwner)
        // With existing presenter state the loader is hidden at once. Otherwise it is shown and
        // later faded out by handlePackState.
        if (presenter.hasState()) {
            controlsController.hideLoaderImmediately()
        } else {
            controlsController.show()
        }

        bindTouchListeners()
        bindPackState(
            fragmentManager = fragmentManager,
            packTitle = argument.packTitle,
            isUiColdStart = !hasSavedInstance,
        )

        bindPresenterStreams(
            rootView = root,
            lifecycle = lifecycle,
            fragmentManager = fragmentManager,
            component = component,
        )
        // Runs last and also calls bindFieldListeners, so field callbacks are attached only after
        // the presenter streams are subscribed.
        bindClickListeners()
    }

    /**
     * Подписка на вью лупгрида.
     */
    private fun bindFieldListeners() {
        compositionField.setOnCurrentTimeChangedListener { time -> timelineController.setDuration(time) }
        compositionField.setOnStartPreviewFromPopupLoopListener { loop ->
            timelineController.resetPlayState()
            presenter.updateFieldLoop(loop)
        }
        compositionField.setOnDeleteFromPopupLoopListener { loop -> presenter.logLoopStart(loop) }
        compositionField.setOnDuplicateFromPopupLoopListener { loop -> presenter.logLoopEnd(loop) }
        // Segments always reach the presenter. The placement check that may scroll the field runs
        // only while the academy is not completed.
        compositionField.setBeatUpdateListener { loops, segments, rowIndex ->
            presenter.setSegments(loops, segments)
            if (!presenter.isAcademyCompleted()) {
                updateBeatLoops(loops, segments, rowIndex)
            }
        }
        // Before academy completion, playback locks timeline, play and preview interaction. The
        // end listener below unlocks them.
        compositionField.setOnStartPlayingListener { segments ->
            if (!presenter.isAcademyCompleted()) {
                setInteractionAllowed(false)
            }
            applyInitialSegments(segments)
        }
        compositionField.setOnEndPlayingListener { updateUi ->
            if (!presenter.isAcademyCompleted()) {
                setInteractionAllowed(true)
            }
            resetUiAfterPlayback(updateUi)
        }
        // The play button's activated state follows the overlap flag. The first-level tip appears
        // only when loops overlap and the presenter reports the level as solved.
        compositionField.setOnFixedLoopsOverlappedListener { isLoopsOverlappeds ->
            if (isLoopsOverlappeds && presenter.isLevelSolved()) {
                showFirstLevelPopup(root)
            }
            timelineController.setPlayActivated(isLoopsOverlappeds)
        }
        // Before academy completion, reaching the end reports the row count and loop store as a
        // completion. Afterwards it only notifies that the level opened.
        compositionField.setOnPlaybackReachedEndListener {
            if (!presenter.isAcademyCompleted()) {
                presenter.emitCompletion(compositionField.getRowCount(), compositionField.getLoopsStore())
            } else {
                presenter.notifyLevelOpened()
            }
        }
        compositionField.setOnLoopRemovedListener { rowIndex, columnIndex ->
            presenter.selectBlock(rowIndex, columnIndex)
        }
        compositionField.setOnAllLoopsRemovedListener { timelineController.setPlayActivated(false) }
        // Scrolls and flings cancel the hand guide. resetOverlayAnimation returns immediately when
        // no animator is active.
        compositionField.setOnFieldScrollListener { resetOverlayAnimation() }
        compositionField.setOnFieldFlingListener { resetOverlayAnimation() }
    }

    /**
     * Подписка на сохранение композиции.
     */
    private fun observeSaveState(lifecycle: Lifecycle, fragmentManager: FragmentManager) {
        // Each emitted title opens the save dialog. The title entered there is passed back through
        // presenter.setTitle; the inner lambda's parameter shadows the outer title.
        val haveTypedDisposable = presenter.showSaveComposition
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { title ->
                saveDialogHelper.observeSaveDialog(lifecycle, fragmentManager, title) { title ->
                    presenter.setTitle(title)
                }
            }
        haveTypedDisposable.addToComposite(disposables)

        // Shows success or failure on savedResultView, then hides loading in both cases.
        val handDisposable = presenter.compositionSaved
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { success ->
                if (success) {
                    savedResultView.showSuccess()
                } else {
                    savedResultView.showFailure()
                }
                presenter.hideLoading()
            }
        handDisposable.addToComposite(disposables)

        val academyConfigDisposable = presenter.hideSaveResult
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                savedResultView.hide()
            }
        academyConfigDisposable.addToComposite(disposables)

        // Subscribed without callbacks and without a main-thread hop. Only the stream's own side
        // effects matter, and the subscription ends with the others.
        presenter.getFirstLevelStream()
            .subscribeBy()
            .addToComposite(disposables)
    }

    /**
     * Подписка на клики.
     */
    private fun bindClickListeners() {
        timelineController.bindListeners()
        bindFieldListeners()

        // Playback state is reset before the field's loop duration, keys and store are handed to
        // updateLoops.
        saveButton.setOnClickListener { _ ->
            timelineController.resetPlayState()
            presenter.updateLoops(
                baseDurationMillis = compositionField.getLoopDuration(),
                loopIds = compositionField.getLoopsKeys(),
                loops = compositionField.getLoopsStore()
            )
        }

        // When activated, the button toggles its selected state and passes the new value to
        // setPlaying. For example, not selected becomes selected and calls setPlaying(true). When
        // not activated, a not-filled tip is shown and stored so dismissPopups can close it.
        timelineController.playButton.setOnClickListener { view ->
            if (view.isActivated) {
                val isSelected = !view.isSelected
                view.isSelected = isSelected
                timelineController.setPlaying(isSelected)
            } else {
                val popup = TextTipPopup(
                    anchorView = root,
                    text = LoopTipType.NOT_FILLED_LEVEL
                )
                showPopupBelowLoops(popup)
                notFilledPopup = popup
                presenter.logScreenClose()
            }
        }
    }

    /**
     * The animator is cancelled first. On Android, cancel also delivers onAnimationEnd, which
     * hides the hand. The field's current model and loops are then cleared, and the hand's
     * translation and scale are restored to identity so the next sequence starts from a neutral
     * transform.
     */
    private fun resetOverlayAnimation() {
        val animator = activeAnimator ?: return
        animator.cancel()
        compositionField.clearCurrentModel()
        compositionField.clearLoopsAndInvalidate()
        handImage.isVisible = false
        handImage.translationX = 0f
        handImage.translationY = 0f
        handImage.scaleX = 1f
        handImage.scaleY = 1f
        activeAnimator = null
    }

    /**
     * Only non-null loops whose segment is 0 and that canPlaceLoop rejects at column i of rowIndex
     * cause a scroll. Example: loops [A, null, B] with segments [0, 3, 0] checks A and B and skips
     * index 1. segments must be at least as long as loops. Posting to the handler runs the scroll
     * after the current callback returns.
     */
    private fun updateBeatLoops(loops: Array<LoopModel?>, segments: IntArray, rowIndex: Int) {
        for (i in loops.indices) {
            val loop = loops[i] ?: continue
            if (segments[i] == 0 && !compositionField.canPlaceLoop(loop, i, rowIndex)) {
                mainThreadHandler.post { scrollFieldToPosition(i, rowIndex) }
            }
        }
    }

    /**
     * The column index goes first and the row second.
     */
    private fun scrollFieldToPosition(i: Int, rowIndex: Int) {
        compositionField.setPlaybackRowColumn(i, rowIndex)
    }

    private fun dismissPopups() {
        // Cancels the hand guide first, then closes each stored popup and the field's own popups.
        resetOverlayAnimation()
        loopPopup?.dismiss()
        loopPopup = null
        firstLevelPopup?.dismiss()
        firstLevelPopup = null
        notFilledPopup?.dismiss()
        notFilledPopup = null
        compositionField.dismissPopups()
    }

    /**
     * When the hand guide is due, the palette switches to the first fixed loop's type and scrolls
     * to its number minus one, clamped to the adapter range. Without an adapter the upper bound is
     * Int.MAX_VALUE. Number 1 gives position 0; number 12 with 8 items gives 7. The `!!` requires
     * a fixed loop to exist.
     */
    private fun handlePackState(it: AcademyInitialState, component: AppComponent) {
        if (it.shouldShowAcademyHand) {
            val loop = compositionField.getFirstFixedLoop()!!
            timelineController.selectType(loop.model.type)
            val adapterCount = timelineController.loopsRecyclerView.adapter?.itemCount ?: Int.MAX_VALUE
            val position = (loop.model.number - 1).coerceIn(0, adapterCount - 1)
            timelineController.loopsRecyclerView.scrollToPosition(position)
        }
        // After the loader fades out, the guide waits 1500 ms and then runs once the lifecycle is
        // resumed. animateToLastFixedLoop re-checks shouldShowAcademyHand itself.
        controlsController.fadeOutLoader {
            try {
                mainThreadHandler.postDelayed({
                    lifecycle.runOnceWhenResumed {
                        animateToLastFixedLoop(it, component)
                    }
                }, 1_500)
            } catch (t: Throwable) {
                component.consentListener().onError(t)
            }
        }
    }

    private fun bindPackState(
        fragmentManager: FragmentManager,
        packTitle: String,
        isUiColdStart: Boolean,
    ) {
        val isAcademy = presenter.isAcademyEnabled()
        timelineController.bindPack(packTitle, isAcademy, false)

        val compositionContainer: ViewGroup = root.findViewById(IdRes.container_composition)
        val typeBeatView: TextView = root.findViewById(IdRes.tv_type_beat)

        // The container registers status-bar insets but applies none. The beat-type label gets
        // navigation-bar padding.
        compositionContainer.applyInsetter(SystemBarsInsetsConfigurator::configureInsets)
        typeBeatView.applyInsetter(NavigationBarInsetsConfigurator::configureInsets)

        val compositionField = compositionField
        compositionField.setIsRockPack(isAcademy)
        compositionField.setIsColdStart(isUiColdStart)

        // refreshAdapter needs the field laid out. If layout is pending, a one-shot listener
        // removes itself on the first layout change and refreshes then; otherwise the refresh
        // happens immediately.
        if (!ViewCompat.isLaidOut(compositionField) || compositionField.isLayoutRequested) {
            compositionField.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    view.removeOnLayoutChangeListener(this)
                    timelineController.refreshAdapter()
                }
            })
        } else {
            timelineController.refreshAdapter()
        }

        // Play starts inactive. It becomes active later through the overlap callback or the
        // level-completed animation.
        timelineController.setPlayActivated(false)

        saveDialogHelper.attachSaveListener(fragmentManager) { title ->
            presenter.setTitle(title)
        }
    }

    /**
     * Separate from releaseResources: it detaches field listeners and the event tracker's listener
     * and recycles field bitmaps, but leaves subscriptions and popups untouched.
     */
    fun clearFieldState() {
        compositionField.clearListeners()
        compositionField.recycleBitmaps()
        eventTracker.listener = null
    }

    /**
     * Play and duration selection are cleared only when updateUi is true. onLoadingStart is called
     * in every case.
     */
    private fun resetUiAfterPlayback(updateUi: Boolean) {
        if (updateUi) {
            timelineController.setPlaySelected(false)
            timelineController.setDurationSelected(false)
        }
        presenter.onLoadingStart()
    }

    /**
     * Popups and the hand guide always close first. A visible saved-result view consumes the back
     * press; otherwise the presenter navigates to the result.
     */
    fun onBackPressed() {
        dismissPopups()
        if (savedResultView.isVisible) {
            savedResultView.hide()
        } else {
            presenter.navigateToResult()
        }
    }

    fun startControls() {
        controlsController.startAnimation()
    }

    private fun applyInitialSegments(initialSegments: IntArray) {
        presenter.setInitialSegments(initialSegments)
    }

    /**
     * The field is stopped only if it holds loops. Popups and the hand guide are closed, loading
     * is ended and the loader animation is stopped.
     */
    fun releaseResources() {
        compositionField.resetPopupHelper()
        if (compositionField.hasLoops()) compositionField.setRunning(false)
        dismissPopups()
        presenter.onLoadingEnd()
        controlsController.stopAnimation()
    }

    /**
     * Подписка на движения пальца.
     */
    private fun bindTouchListeners() {
        // Drag deltas scroll the field directly, and stopping a drag finishes placement.
        touchController.doOnLoopDragged { x: Float, y: Float -> compositionField.scrollBy(x, y) }
        touchController.doOnStopLoopDrag { compositionField.finishPlacing() }
        touchController.doOnTapUp { presenter.updateLoop(it) }
        touchController.doOnBackPressed { presenter.navigateToResult() }
        // Starting a drag cancels the hand guide. The field then shows a copy with isPreviewing
        // set to false, so the palette's model is left unchanged.
        touchController.doOnLoopDragStarted { x: Float, loop: LoopModel ->
            resetOverlayAnimation()
            compositionField.showLoopAt(x, loop.copy(isPreviewing = false))
            presenter.logLoopRemoved(loop)
        }
        touchController.doOnLoopTypeSelected { presenter.setBlockType(trackTypeOf(it)) }
        // Fling is stopped only when playback starts before academy completion. Running state and
        // presenter activity follow the flag every time.
        touchController.doOnChangePlayingStatus { playing ->
            if (playing && !presenter.isAcademyCompleted()) {
                compositionField.stopFling()
            }
            compositionField.setRunning(playing)
            presenter.updateActiveState(playing)
        }
    }

    /**
     * animationStyle 0 turns off the window animation. Once the popup is shown, the scale
     * animation starts on the play button and its background.
     */
    private fun showBeatPopup(root: View) {
        val loopPopup = AcademyCompletePopup(root)
        loopPopup.animationStyle = 0
        showPopupBelowLoops(loopPopup)
        loopPopup.show { ScaleAnimations.startScaleAnimation(timelineController.playButton, playBackground) }
        this.loopPopup = loopPopup
        presenter.logScreenOpen()
    }

    /**
     * Completion is animated only when the last level is both completed and the current last
     * level. Any other state places the saved loops directly.
     */
    private fun handleInitialState(it: AcademyInitialState) {
        if (it.isLastLevelCompleted && it.isLastLevel) {
            showLevelCompleted(root, it.savedLoops)
        } else {
            compositionField.setLoops(it.savedLoops)
        }
    }

    /**
     * Shows the first-level tip, stores it for dismissal and tells the presenter the level is
     * finished.
     */
    private fun showFirstLevelPopup(root: View) = with(TextTipPopup(anchorView = root, text = LoopTipType.FIRST_LEVEL)) {
        showPopupBelowLoops(this)
        this@CompositionScreen.firstLevelPopup = this
        presenter.finishLevel()
    }

    /**
     * Needs the palette item for the first fixed loop to be bound. Its index is number minus one,
     * unclamped here. If no view holder exists at that position, for example because it is off
     * screen, no animation runs and activeAnimator stays null.
     */
    private fun animateToLastFixedLoop(
        initialState: AcademyInitialState,
        component: AppComponent,
    ) {
        if (!initialState.shouldShowAcademyHand) return
        val loop = compositionField.getFirstFixedLoop()!!
        val index = loop.model.number - 1
        val holder = timelineController.loopsRecyclerView
            .findViewHolderForAdapterPosition(index)
        val holderView = holder?.itemView ?: return
        val scale = component.cellMetrics().cellWidth
        // Both sequences are built from identical inputs and played back to back, so the gesture
        // is shown twice. Each starts from the root's bottom-right corner (root width, root
        // height).
        val firstSequence = HandAnimations.createSequence(
            ivHand = handImage,
            field = compositionField,
            loopView = holderView,
            loopModel = loop.model,
            timelineCellSize = scale,
            initialHandPositionX = root.width,
            initialHandPositionY = root.height,
        )
        val secondSequence = HandAnimations.createSequence(
            ivHand = handImage,
            field = compositionField,
            loopView = holderView,
            loopModel = loop.model,
            timelineCellSize = scale,
            initialHandPositionX = root.width,
            initialHandPositionY = root.height,
        )
        val set = AnimatorSet().apply { playSequentially(firstSequence, secondSequence) }
        // Stored before start so a scroll, fling or drag arriving mid-animation can cancel it.
        activeAnimator = set
        set.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    handImage.isVisible = true
                }

                override fun onAnimationEnd(animation: Animator) = Unit

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            },
        )
        // Hides the hand at the end. Because cancel also delivers onAnimationEnd, this hide also
        // runs when resetOverlayAnimation cancels the set.
        set.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    handImage.isVisible = false
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            },
        )
        set.start()
    }

    /**
     * Timeline and play input stay off, and the save button is visible but disabled until
     * animateLoops finishes. Its completion callback then activates play, shows the beat popup and
     * enables saving.
     */
    private fun showLevelCompleted(root: View, loops: List<SavedLoopModel>) {
        timelineController.interactive = false
        compositionField.setPlayAllowed(false)
        saveButton.isVisible = true
        saveButton.isEnabled = false
        compositionField.animateLoops(loops) {
            timelineController.setPlayActivated(true)
            showBeatPopup(root)
            saveButton.isEnabled = true
        }.also { it.addToComposite(disposables) }
    }

    /**
     * xOffset centers the popup horizontally on playBackground. The negative y offset lifts the
     * popup's top above the anchor's bottom by background height plus popup height plus 10 dp.
     * Example: background 200×120 px, popup 300×80 px and 10 dp = 30 px give xOffset -50 and
     * yOffset 230, so the popup ends 30 px above the background's top, before any on-screen
     * adjustment by PopupWindow.
     */
    private fun showPopupBelowLoops(popup: PopupWindow) {
        val xOffset = (playBackground.width - popup.width) / 2
        val yOffset = playBackground.height + popup.height + root.context.dpToPx(10f).toInt()
        popup.showAsDropDown(playBackground, xOffset, -yOffset)
    }

    /**
     * Timeline interaction, play and preview on the field are always switched together.
     */
    private fun setInteractionAllowed(allowInteraction: Boolean) {
        timelineController.interactive = allowInteraction
        compositionField.setPlayAllowed(allowInteraction)
        compositionField.setPreviewAllowed(allowInteraction)
    }

    /**
     * Подписка на изменения состояния презентера.
     */
    private fun bindPresenterStreams(
        rootView: View,
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        component: AppComponent
    ) {
        // Each initial state first places or animates the saved loops and only then schedules the
        // hand guide.
        val savedStateDisposable = presenter.processPackState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                handleInitialState(it)
                handlePackState(it, component)
            }
        savedStateDisposable.addToComposite(disposables)

        val bindLoopsDisposable = presenter.paletteState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                timelineController.setLoops(it)
            }
        bindLoopsDisposable.addToComposite(disposables)

        // The pair's first and second values are passed to setSampleRate in that order.
        val soundAssetProgressDisposable = presenter.sampleRateState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                compositionField.setSampleRate(it.first, it.second)
            }
        soundAssetProgressDisposable.addToComposite(disposables)

        val previewLoopStreamDisposable = presenter.previewFromField
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                compositionField.toggleLoopSelection(it)
            }
        previewLoopStreamDisposable.addToComposite(disposables)

        presenter.getLoopModelStream()
            .subscribeBy()
            .addToComposite(disposables)

        presenter.getCurrentLoopStream()
            .subscribeBy()
            .addToComposite(disposables)

        presenter.getFinishStream()
            .subscribeBy()
            .addToComposite(disposables)

        // Existing loops are cleared so the completion animation starts from an empty field.
        val levelCompleteDisposable = presenter.lastLevelCompleted
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { loops ->
                compositionField.clearLoops()
                showLevelCompleted(rootView, loops)
            }
        levelCompleteDisposable.addToComposite(disposables)

        presenter.getLevelCompleteStream()
            .subscribeBy()
            .addToComposite(disposables)

        observeSaveState(
            lifecycle = lifecycle,
            fragmentManager = fragmentManager,
        )

        // Like the other callback-free subscriptions, this one is kept only so it is disposed with
        // the screen.
        presenter.getOpenCompleteStream()
            .subscribeBy()
            .addToComposite(disposables)
    }

    /**
     * Used as a function reference by applyInsetter on the composition container in bindPackState.
     */
    private object SystemBarsInsetsConfigurator {
        fun configureInsets(config: InsetsConfig) {
            config.type(statusBars = true, f = SystemBarsTypeConfigurator::configureTypeInsets)
        }
    }

    private object SystemBarsTypeConfigurator {
        fun configureTypeInsets(config: InsetsType) {
            // Neither padding nor margin: the type's insets are ignored.
        }
    }

    /**
     * Used by applyInsetter on the beat-type label, which receives navigation-bar insets as
     * padding.
     */
    private object NavigationBarInsetsConfigurator {
        fun configureInsets(config: InsetsConfig) {
            config.type(navigationBars = true, f = NavigationBarTypeConfigurator::configureTypeInsets)
        }
    }

    private object NavigationBarTypeConfigurator {
        fun configureTypeInsets(config: InsetsType) {
            config.padding()
        }
    }

}
