/*
 * Connects the packs screen's category list and dialogs to an event relay. Adapter callbacks and
 * dialog listeners turn user actions into PackActionState values pushed to wishEvents. render
 * feeds category items into the adapter, and handleEffect maps each PaywallState to a paywall, a
 * purchase dialog, a survey, a snackbar or a deferred event. Collaborators are pulled from
 * ScreenComponent at construction. Construction first sets up the list and dialog listeners, then
 * binds the PacksStore to the fragment's view lifecycle through PacksBinder.
 */
package app.packs.view

import adapters.DelegateAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.academy.decoration.SpacingDecoration
import app.clear.runOnceWhenResumed
import app.di.component.ScreenComponent
import app.pack.state.PackActionState
import app.pack.state.PaywallState
import app.packs2.PacksListUiModel
import app.ui.util.styleSnackbar
import com.dradario.layers.feature.packs.ui.PacksFragment
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxrelay2.Relay as EventRelay
import navigation2.ExtendedScreenCommands
import dev.chrisbanes.insetter.applyInsetter
import pack.ui.RensaTroModel
import packs.list.PacksCategoryAdapter
import packs.resources.R
import packs.ui.PacksBinder
import packs.ui.PacksStore
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper
import usersurvey.UserSurveyLauncher

class PacksScreenBinder(
    root: View,
    private val wishEvents: EventRelay<PackActionState>,
    private val fragment: PacksFragment,
    scrollStateHolder: ScrollStateHolder,
    private val component: ScreenComponent
) {

    /**
     * These collaborators are resolved once from the component, so it must be able to supply them
     * when the binder is constructed.
     */
    private val packsController: PacksStore = component.packsStore()
    private val navigator: ExtendedScreenCommands = component.extendedScreenCommands()
    private val dialogController: NorneFenDialogHelper = component.norneFenDialogHelper()
    private val subscriptionController: NoConnectionDialogController = component.noConnectionDialogController()
    private val categoriesList: RecyclerView = root.findViewById(R.id.rv_categories)
    /**
     * Each adapter callback becomes a relay event: pack click (its first argument ignored),
     * category pick, pack info and dismiss.
     */
    private val packsAdapter = DelegateAdapter(
        PacksCategoryAdapter(
            scrollStateHolder,
            { _, pack -> onPackSelected(pack) },
            { onCategoryPicked(it) },
            { onPackInfo(it) },
            { sendDismiss() }
        )
    )

    /**
     * Runs after the property initializers above, so categoriesList and packsAdapter already
     * exist; the list is set up before the store is bound.
     */
    init {
        setupRecyclerView(root, fragment, component)
        bindPacksController(fragment, component)
    }

    private fun bindPacksController(fragment: PacksFragment, component: ScreenComponent) {
        val newsHandler = component.newsHandler()
        val analytics = component.packsAnalyticsTracker()
        PacksBinder(
            lifecycleOwner = fragment.viewLifecycleOwner,
            presenter = packsController,
            newsListener = newsHandler,
            analytics = analytics
        ).bind(fragment)
    }

    /**
     * Only the listed PaywallState subtypes cause work; any other subtype falls to the else branch
     * and is ignored.
     */
    fun handleEffect(c: PaywallState) {
        when (c) {
            is PaywallState.EmptyPaywallState -> showPaywall()
            is PaywallState.PackOnlyState -> {
                // ClosedState is emitted before the purchase dialog is requested, so the relay
                // sees the close first.
                wishEvents.accept(PackActionState.ClosedState)
                showPurchaseDialog(fragment, component, c)
            }
            is PaywallState.PromoBannerState -> showPromoDialog(c)
            is PaywallState.PackIdCategoryState -> {
                // The category event is not sent immediately but handed to runOnceWhenResumed on
                // the fragment lifecycle.
                fragment.lifecycle.runOnceWhenResumed {
                    wishEvents.accept(PackActionState.PackCategoryState(c.packId, c.categoryName))
                }
            }
            is PaywallState.ErrorState -> {
                val view = categoriesList
                val message = fragment.getString(c.error.messageRes)
                val resources = fragment.resources
                // The snackbar is anchored to the category list, and its text is resolved from the
                // error's message resource.
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
                    styleSnackbar(view.context, resources, null)
                    show()
                }
            }
            else -> Unit
        }
    }

    private fun setupRecyclerView(
        view: View,
        fragment: PacksFragment,
        component: ScreenComponent
    ) {
        val packVerticalMargin =
            view.resources.getDimensionPixelOffset(R.dimen.pack_vertical_margin)

        categoriesList.apply {
            // Set before the adapter is attached, because RecyclerView.Adapter rejects
            // setHasStableIds once observers are registered.
            packsAdapter.setHasStableIds(true)
            adapter = packsAdapter
            setHasFixedSize(true)

            addItemDecoration(
                SpacingDecoration(mode = SpacingDecoration.SpacingMode.BottomSpacing(packVerticalMargin))
            )

            // Only the third inset type is applied to the list
            applyInsetter {
                type(statusBars = true) {
                    padding()
                }
            }
        }

        // Attaches the same reward and purchase callbacks that showPurchaseDialog passes, through
        // the activity's fragment manager, during setup.
        bindCategoryNavigation(fragment, component)
    }







    /**
     * Implemented as backward navigation through the navigator; no data is reloaded here.
     */
    fun reloadScreen() {
        navigator.goBack()
    }

    private fun onPackSelected(pack: RensaTroModel) {
        wishEvents.accept(PackActionState.PackLoadedState(pack))
    }

    private fun onPackInfo(pack: RensaTroModel) {
        wishEvents.accept(PackActionState.PackShownState(pack))
    }

    private fun onCategorySelected(packId: Long, categoryName: String) {
        wishEvents.accept(PackActionState.PackIdentityState(packId, categoryName))
    }


    /**
     * Emits DismissState and then HiddenState, in that order.
     */
    fun resetState() {
        wishEvents.accept(PackActionState.DismissState)
        wishEvents.accept(PackActionState.HiddenState)
    }

    fun onRetryClick() {
        wishEvents.accept(PackActionState.ResetState)
    }

    /**
     * Emits the same ClosedState as sendDismiss, which is the adapter's dismiss path.
     */
    fun close() {
        wishEvents.accept(PackActionState.ClosedState)
    }

    private fun sendDismiss() {
        wishEvents.accept(PackActionState.ClosedState)
    }

    /**
     * Replaces the adapter's items with the model's categories on every render.
     */
    fun render(uiModel: PacksListUiModel) {
        packsAdapter.setItems(uiModel.categories)
    }

    private fun onCategoryPicked(category: PacksListUiModel.CategoryItem) {
        wishEvents.accept(PackActionState.CategoryIdState(category.id, category.title))
    }

    /**
     * Uses the activity's lifecycle and fragment manager rather than the fragment's.
     */
    private fun showPaywall() {
        val activity = fragment.requireActivity()
        subscriptionController.show(activity.lifecycle, activity.supportFragmentManager)
    }

    private fun showPurchaseDialog(
        fragment: PacksFragment,
        component: ScreenComponent,
        news: PaywallState.PackOnlyState,
    ) {
        val pack = news.pack
        val packArgs = NorneFenDialogHelper.NorneFenArgs(
            packId = pack.id,
            packTitle = pack.title,
            packGenre = pack.genre,
            packCoverUrl = pack.imageUrl,
            categoryName = news.categoryName
        )

        // Activity-scoped: a watched reward maps to PackIdentityState through onCategorySelected,
        // and a purchase maps to PackIdState, both carrying the pack id and category name.
        val activity = fragment.requireActivity()
        dialogController.showDialogWhenReady(
            lifecycle = activity.lifecycle,
            fragmentManager = activity.supportFragmentManager,
            args = packArgs,
            analyst = component.analytics(),
            onWatchRewardListener = { packId, categoryName ->
                onCategorySelected(packId, categoryName)
            },
            onPurchaseListener = { packId, categoryName ->
                wishEvents.accept(PackActionState.PackIdState(packId, categoryName))
            }
        )
    }

    /**
     * Unlike the other dialogs, the survey uses the fragment's own lifecycle and its parent
     * fragment manager.
     */
    private fun showPromoDialog(news: PaywallState.PromoBannerState) {
        UserSurveyLauncher.showSurvey(
            lifecycle = fragment.lifecycle,
            fragmentManager = fragment.parentFragmentManager,
            title = news.header,
            description = news.desc,
            buttonText = news.btn,
            url = news.url
        )
    }

    private fun bindCategoryNavigation(
        fragment: PacksFragment,
        component: ScreenComponent
    ) {
        dialogController.updateDialogListeners(
            fragmentManager = fragment.requireActivity().supportFragmentManager,
            analyst = component.analytics(),
            onWatchRewardListener = { packId, categoryName ->
                onCategorySelected(packId, categoryName)
            },
            onPurchaseListener = { packId, categoryName ->
                wishEvents.accept(PackActionState.PackIdState(packId, categoryName))
            }
        )
    }
}
