/*
 * Drives a My Music screen: it looks up its views from root once, sets up the horizontal packs
 * list and the records list, and turns user actions and PlaybackState effects into Route values
 * pushed into wishEvents. renderUiState draws state from MusicCategoryUiModel, and handleEffect
 * reacts to one-off effects by showing a snackbar, dialogs or a bottom sheet, or by emitting
 * routes. The popup field is shared by showRecordPopup, dismissPopup and hidePopup, and holds the
 * open record popup. Property initializers run before the init block, so the views and both
 * adapters exist when setupViews attaches them.
 */
package app.mymusic2

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.academy.decoration.SpacingDecoration
import app.clear.runOnceWhenResumed
import app.component.AppComponent
import app.mymusic.NewsConsumer
import app.music.MusicCategoryUiModel
import app.music.RecordUiModel
import app.navigation2.PlaybackState
import app.navigation2.PlaybackState.PlaybackError
import app.navigation2.PlaybackState.PlaybackFinished
import app.navigation2.PlaybackState.PlaybackIdle
import app.navigation2.PlaybackState.PlaybackRecording
import app.navigation2.PlaybackState.PlaybackSeeking
import app.navigation2.PlaybackState.PlaybackTitled
import app.navigation2.PlaybackState.TutorialDialog
import app.navigation2.Route
import com.jakewharton.rxrelay2.Relay as EventRelay
import app.resources.ColorResources
import app.resources.DimenRes
import app.resources.IdRes
import app.resources.MyMusicStrings
import androidx.transition.TransitionManager as TransitionHelper
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.styleSnackbar
import dev.chrisbanes.insetter.InsetterDsl
import dev.chrisbanes.insetter.applyInsetter
import adapters.AsyncDelegateAdapter
import adapters.DelegateAdapter
import com.dradario.layers.feature.my_music.ui.MyMusicFragment
import com.google.android.material.snackbar.Snackbar
import mymusic.MyMusicViewBinder
import rensatro.PackAdapterDelegate
import pack.ui.RensaTroModel
import app.music.view.RecordActionsPopup
import records.ui.RecordDiffCallback
import records.ui.RecordsAdapter
import nornefen.NorneFenDialogHelper
import usersurvey.UserSurveyLauncher

/**
 * root is a plain constructor parameter, not a property, so it is used only by the initializers
 * and init below and is not kept afterwards.
 */
internal class MyMusicScreen(
    root: View,
    private val wishEvents: EventRelay<Route>,
    private val lifecycle: Lifecycle,
    private val fragment: MyMusicFragment,
    private val fragmentManager: FragmentManager,
    private val component: AppComponent
) {

    /**
     * Each component member is read once, at construction. dismissHandler is used only by
     * hidePopup, as the fallback when no popup is open.
     */
    private val dismissHandler = component.midi
    private val analytics = component.router
    private val recordDialogs = component.experiments
    private val packDialogs = component.purchases
    private val bottomSheets = component.navigator
    private val renameDialogs = component.preferences2
    private val titleView: TextView = root.findViewById<TextView>(IdRes.tv_category_title)
    private val viewAllButton: Button = root.findViewById<Button>(IdRes.btn_view_all)
    private val createRecordButton: Button = root.findViewById<Button>(IdRes.btn_create_record)
    private val createRecordText: TextView = root.findViewById<TextView>(IdRes.tv_create_record)
    private val myRecordsText: TextView = root.findViewById<TextView>(IdRes.tv_my_records)
    private val recordsRecycler: RecyclerView = root.findViewById<RecyclerView>(IdRes.rv_records)
    private val musicContainer: ViewGroup = root.findViewById<ViewGroup>(IdRes.container_my_music)
    private val overlayView: View = root.findViewById<View>(IdRes.view_overlay)

    /**
     * Converted once from root's context and truncated by toInt; at density 2.625, 10 dp gives
     * 26.25, stored as 26.
     */
    private val popupYOffset = root.context.dpToPx(10f).toInt()
    /**
     * Non-null from the end of showRecordPopup until dismissPopup clears it; hidePopup checks this
     * to choose between closing the popup and going back.
     */
    private var popup: RecordActionsPopup? = null

    /**
     * Pack clicks become routes through sendPackSelected and openPack, and the stop-preview
     * callback emits ProfileRoute via onCreateRecord.
     */
    private val tracksAdapter = DelegateAdapter(
        PackAdapterDelegate(
            onPackClicked = ::sendPackSelected,
            onPreviewClicked = ::openPack,
            onStopPreviewClicked = ::onCreateRecord
        )
    )

    /**
     * The play callback ignores its first argument and opens the record, and "more" shows the
     * popup anchored at the clicked view.
     */
    private val recordsAdapter = AsyncDelegateAdapter(
        RecordDiffCallback(),
        RecordsAdapter(
            playbackRepository = component.session,
            onPlayClicked = { _, record -> openRecord(record) },
            onStopClicked = ::onViewAll,
            onMoreClicked = ::showRecordPopup
        )
    )

    /**
     * Stateless function object given to applyInsetter, which pads musicContainer by the status
     * bar insets.
     */
    private object ListInsetsConfigurator : (InsetterDsl) -> Unit {
        override fun invoke(insetsConfig: InsetterDsl) {
            insetsConfig.type(statusBars = true) { padding() }
        }
    }

    /**
     * Order matters: views and adapters first, then the view binder, then the create button
     * listener.
     */
    init {
        setupViews(root, fragmentManager, component)
        setupLoader(fragment, component)
        setupClickListeners()
    }

    fun onMyMusicOpened() {
        wishEvents.accept(Route.HelpRoute)
    }

    private fun openRecord(record: RecordUiModel) {
        wishEvents.accept(Route.RecordRoute(record))
    }

    private fun openPack(rensaTroModel: RensaTroModel) {
        wishEvents.accept(Route.PackDetailRoute(rensaTroModel))
    }

    private fun renameRecord(record: RecordUiModel) {
        analytics.trackRenameOption()
        wishEvents.accept(Route.TitledRecordRoute(record.id, record.title))
    }

    private fun shareRecord(record: RecordUiModel) {
        wishEvents.accept(Route.EditRecordRoute(record))
    }

    fun openCategory(packId: Long, categoryName: String) {
        wishEvents.accept(Route.CategoryListRoute(packId, categoryName))
    }

    private fun onCreateRecord() {
        wishEvents.accept(Route.ProfileRoute)
    }

    private fun onViewAll() {
        wishEvents.accept(Route.SettingsRoute)
    }

    /**
     * Packs are always replaced. When records are empty, recordsAdapter keeps its previous items
     * and only the visibility changes.
     */
    internal fun renderUiState(uiModel: MusicCategoryUiModel) {
        titleView.text = uiModel.categoryTitle
        tracksAdapter.setItems(uiModel.packs)

        if (uiModel.records.isNotEmpty()) {
            updateRecordsVisibility(true)
            recordsAdapter.setItems(uiModel.records)
        } else {
            updateRecordsVisibility(false)
        }
    }

    fun showBottomSheet() {
        with(fragment.requireActivity()) {
            bottomSheets.show(lifecycle, supportFragmentManager)
        }
    }

    /**
     * Exactly one group is visible: the title and list when hasRecords is true, the create text
     * and button otherwise; GONE also removes them from layout.
     */
    internal fun updateRecordsVisibility(hasRecords: Boolean) {
        myRecordsText.visibility = if (hasRecords) View.VISIBLE else View.GONE
        createRecordText.visibility = if (!hasRecords) View.VISIBLE else View.GONE
        createRecordButton.visibility = if (!hasRecords) View.VISIBLE else View.GONE
        recordsRecycler.visibility = if (!hasRecords) View.GONE else View.VISIBLE
    }

    fun showRenameDialog(fragment: MyMusicFragment, news: PlaybackTitled) {
        // Uses the activity's lifecycle and supportFragmentManager, where attachRenameDialog()
        // finds the dialog again.
        fragment.requireActivity().let {
            // news.hint and news.title prefill the input, and the entered text goes to
            // handleSaveRecordEntered as a TitleRoute.
            renameDialogs.showTextInputDialog(
                it.lifecycle,
                it.supportFragmentManager,
                MyMusicStrings.my_music_rename_dialog_title,
                news.hint,
                news.title,
                ::handleSaveRecordEntered
            )
        }
    }

    /**
     * Inside with(news.pack), id, title, imageUrl and genre are the pack's. Inside apply,
     * lifecycle and supportFragmentManager resolve to the activity's, not this class's lifecycle
     * property.
     */
    fun showPackDialog(fragment: MyMusicFragment, component: AppComponent, news: PlaybackSeeking) {
        with(news.pack) {
            val args = NorneFenDialogHelper.NorneFenArgs(id, title, imageUrl, genre, news.categoryName)
            fragment.requireActivity().apply {
                packDialogs.showDialogWhenReady(
                    lifecycle,
                    supportFragmentManager,
                    args,
                    component.audio,
                    ::openCategory,
                    ::openPackFromDialog
                )
            }
        }
    }

    /**
     * Unlike the rename and pack dialogs, the survey uses the fragment's own lifecycle and
     * parentFragmentManager.
     */
    fun showDialog(news: TutorialDialog) {
        UserSurveyLauncher.showSurvey(
            fragment.lifecycle,
            fragment.parentFragmentManager,
            news.header,
            news.desc,
            news.btn,
            news.url
        )
    }

    /**
     * Passes the same save callback as showRenameDialog, with the activity's fragment manager that
     * showRenameDialog also uses.
     */
    fun attachRenameDialog(fragment: MyMusicFragment) {
        renameDialogs.showRenameDialog(fragment.requireActivity().supportFragmentManager, ::handleSaveRecordEntered)
    }

    /**
     * Registers the same audio component and callbacks as showPackDialog, against the activity's
     * fragment manager.
     */
    fun attachPackDialog(fragment: MyMusicFragment, component: AppComponent) {
        packDialogs.updateDialogListeners(
            fragment.requireActivity().supportFragmentManager,
            component.audio,
            ::openCategory,
            ::openPackFromDialog
        )
    }

    /**
     * The binder is scoped to the fragment's viewLifecycleOwner; component.context is used here as
     * the NewsConsumer.
     */
    fun setupLoader(fragment: MyMusicFragment, component: AppComponent) {
        val newsConsumer: NewsConsumer = component.context
        val presenter = component.viewModelFactory
        MyMusicViewBinder(fragment.viewLifecycleOwner, presenter, newsConsumer, analytics).bind(fragment)
    }

    private fun setupClickListeners() {
        createRecordButton.setOnClickListener { wishEvents.accept(Route.HomeRoute) }
    }

    /**
     * Seeking and Titled emit HelpRoute before their dialog, and PlaybackRecording defers its
     * route through runOnceWhenResumed on the fragment lifecycle. Any other PlaybackState is
     * ignored.
     */
    fun handleEffect(news: PlaybackState) {
        when (news) {
            is PlaybackError -> {
                val fragment = fragment
                // The text comes from the resource id carried by the error, resolved through the
                // fragment.
                val errorMessage = fragment.getString(news.error.messageRes)
                val resources = fragment.resources
                Snackbar.make(musicContainer, errorMessage, Snackbar.LENGTH_LONG).apply {
                    styleSnackbar(musicContainer.context, resources, null)
                    show()
                }
            }
            is PlaybackFinished -> {
                // Scrolls the records list back to its first item.
                recordsRecycler.scrollToPosition(0)
            }
            is PlaybackSeeking -> {
                wishEvents.accept(Route.HelpRoute)
                showPackDialog(fragment, component, news)
            }
            is PlaybackIdle -> {
                // Inside showBottomSheet, lifecycle resolves to the activity's lifecycle through
                // the with receiver.
                showBottomSheet()
            }
            is PlaybackRecording -> fragment.lifecycle.runOnceWhenResumed {
                wishEvents.accept(Route.CategoryRoute(news.packId, news.categoryName))
            }
            is PlaybackTitled -> {
                wishEvents.accept(Route.HelpRoute)
                showRenameDialog(fragment, news)
            }
            is TutorialDialog -> {
                showDialog(news)
            }
            else -> Unit
        }
    }

    /**
     * 15 dp below each record, so 45 px at density 3.0.
     */
    private fun setupRecordsList(context: Context, recycler: RecyclerView) {
        val bottomSpacing = context.dpToPx(15f).toInt()
        recycler.adapter = recordsAdapter
        recycler.addItemDecoration(SpacingDecoration(SpacingDecoration.SpacingMode.BottomSpacing(bottomSpacing)))
        recycler.setHasFixedSize(true)
    }

    /**
     * Right spacing comes from a dimension resource in pixels, added before the adapter is set.
     */
    private fun setupTracksList(resources: Resources, recycler: RecyclerView) {
        val rightSpacing = resources.getDimensionPixelOffset(DimenRes.track_horizontal_margin)
        recycler.addItemDecoration(SpacingDecoration(SpacingDecoration.SpacingMode.RightSpacing(rightSpacing)))
        recycler.adapter = tracksAdapter
        recycler.setHasFixedSize(true)
    }

    fun setupViews(view: View, fragmentManager: FragmentManager, component: AppComponent) {
        val tracksRecycler: RecyclerView = view.findViewById<RecyclerView>(IdRes.rv_tracks)
        val context = view.context
        // The outline shadow color setters exist only from API 28; the value named elevation is a
        // color applied to both the ambient and spot shadows.
        if (Build.VERSION.SDK_INT >= 28) {
            val elevation = context.getColorCompat(ColorResources.purple_heart)
            createRecordButton.outlineAmbientShadowColor = elevation
            createRecordButton.outlineSpotShadowColor = elevation
        }

        musicContainer.applyInsetter(ListInsetsConfigurator)
        // INVISIBLE keeps the button's space in the layout while it is hidden and disabled.
        viewAllButton.visibility = View.INVISIBLE
        viewAllButton.isEnabled = false
        setupTracksList(view.resources, tracksRecycler)
        setupRecordsList(context, recordsRecycler)

        // Uses the constructor's fragmentManager, while the pack and rename dialogs use the
        // activity's.
        recordDialogs.bindClearListener(fragmentManager) { showDeleteConfirmation(it) }
        attachPackDialog(fragment, component)
        attachRenameDialog(fragment)
    }

    /**
     * The confirm callback runs only if the dialog reports confirmation; it tracks the delete
     * option and then emits ViewRecordRoute for that record.
     */
    private fun showDeleteConfirmation(record: RecordUiModel) {
        recordDialogs.showDeleteDialog(lifecycle, fragmentManager, record) {
            analytics.trackDeleteOption()
            wishEvents.accept(Route.ViewRecordRoute(record))
        }
    }

    /**
     * Clears popup first, so a later hidePopup goes back instead of dismissing. track decides
     * whether a close event is tracked, and the overlay fades out through a delayed transition.
     */
    fun dismissPopup(track: Boolean) {
        popup = null
        if (track) analytics.trackCloseOption()
        TransitionHelper.beginDelayedTransition(musicContainer)
        overlayView.visibility = View.GONE
    }

    fun hidePopup() {
        // The elvis branch runs only when popup is null, because a non-null popup yields Unit from
        // dismiss.
        popup?.dismiss() ?: dismissHandler.goBack()
    }

    /**
     * The overlay is shown with a delayed transition before the popup opens, and dismissPopup
     * hides it again.
     */
    fun showRecordPopup(anchor: View, record: RecordUiModel) {
        TransitionHelper.beginDelayedTransition(musicContainer)
        overlayView.visibility = View.VISIBLE

        val recordPopup = RecordActionsPopup(
            anchorView = anchor,
            initialModel = record,
            onShare = ::shareRecord,
            onDelete = ::showDeleteConfirmation,
            onRename = ::renameRecord,
            onDismiss = ::dismissPopup
        )
        // popupYOffset is 10 dp in pixels, so 30 px at density 3.0. It is passed as the third
        // argument, after a zero second argument.
        recordPopup.showAsDropDown(anchor, 0, popupYOffset, Gravity.TOP or Gravity.END)
        // Stored only after showAsDropDown, so hidePopup has nothing to dismiss until the popup is
        // shown.
        popup = recordPopup
        analytics.trackManagementOpened()
    }

    private fun handleSaveRecordEntered(title: String) {
        wishEvents.accept(Route.TitleRoute(title))
    }

    /**
     * Passed as a callback by both showPackDialog and attachPackDialog, so either path emits
     * CategoryDetailRoute.
     */
    private fun openPackFromDialog(packId: Long, categoryName: String) {
        wishEvents.accept(Route.CategoryDetailRoute(packId, categoryName))
    }

    private fun sendPackSelected(rensaTroModel: RensaTroModel) {
        wishEvents.accept(Route.PackRoute(rensaTroModel))
    }

}
