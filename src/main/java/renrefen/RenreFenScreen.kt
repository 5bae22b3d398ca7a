/*
 * Drives a pack-category screen that shows the category name as its title and lists packs in a
 * two-column grid. User actions and presenter effects become PackRoute events on the wishEvents
 * relay. The init block binds the views, which also registers the dialog listeners, then attaches
 * a RenreFenBinder to the fragment's view lifecycle, then wires the back button. State comes in
 * through renderUiState and effects through handleEffect.
 */
package renrefen

import adapters.DelegateAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.packs.details.RenreFenBinder
import com.dradario.layers.feature.packs.details.ui.RenreFenFragment
import com.google.android.material.snackbar.Snackbar
import app.component5.AppComponent
import app.packs4.PackEvent as PackEffect
import app.packs4.PackRoute
import dev.chrisbanes.insetter.applyInsetter
import app.clear.runOnceWhenResumed
import academy.model.CategoryInfo
import rensatro.PackAdapterDelegate
import pack.ui.RensaTroModel
import com.jakewharton.rxrelay2.Relay as EventRelay
import res.R
import app.ui.util.styleSnackbar
import shop.state.ShopState as PacksDetailsUiModel
import nornefen.NorneFenDialogHelper

internal class RenreFenScreen(
    root: View,
    private val wishEvents: EventRelay<PackRoute>,
    private val fragment: RenreFenFragment,
    argument: CategoryInfo,
    private val component: AppComponent
) {

    /**
     * The router field handles the header back button, packsPresenter holds the pack dialog
     * listeners, and dialogs shows the dialog for the Idle effect.
     */
    private val router = component.midi
    private val packsPresenter = component.settings
    private val dialogs = component.imageLoader2
    private val container = root.findViewById<ViewGroup>(R.id.packs_details_container)

    /**
     * A single delegate renders every pack card at PackCardSizer's size. Card taps emit OpenPack,
     * purchase taps emit PackPreview, and the close callback emits Back.
     */
    private val adapter = DelegateAdapter(
        PackAdapterDelegate(
            PackCardSizer(root),
            { d: RensaTroModel -> onPackClicked(d) },
            { d: RensaTroModel -> onPackPurchaseClicked(d) },
            { onCloseClicked() }
        )
    )

    init {
        bindViews(root, argument, fragment, component)
        bindLoader(argument, fragment, component)
        setupBackButton(root)
    }

    private fun bindLoader(
        argument: CategoryInfo,
        fragment: RenreFenFragment,
        component: AppComponent
    ) {
        // The router and wishEvents passed here are component.userRepository and component.cache,
        // not the fields with the same names. The presenter is built for this category's id.
        val router = component.userRepository
        val presenter = component.presenterFactory.create(argument.categoryId)
        val wishEvents = component.cache

        RenreFenBinder(
            fragment.viewLifecycleOwner,
            presenter,
            router,
            wishEvents
        ).bind(fragment)
    }

    private fun bindViews(
        view: View,
        argument: CategoryInfo,
        fragment: RenreFenFragment,
        component: AppComponent
    ) {
        val title = view.findViewById<TextView>(R.id.tv_title)
        val packs = view.findViewById<RecyclerView>(R.id.rv_packs)

        // Pad the container below the status bar
        container.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }

        title.text = argument.categoryName

        adapter.setHasStableIds(true)
        packs.adapter = adapter
        packs.setHasFixedSize(true)
        // The decoration and the layout manager share PACKS_PER_ROW, so the spacing columns match
        // the layout columns.
        packs.addItemDecoration(GridSpacingDecoration(view.context, PACKS_PER_ROW))
        packs.layoutManager = GridLayoutManager(view.context, PACKS_PER_ROW)

        // Registers the dialog callbacks on the activity's fragment manager while the views are
        // being bound.
        setupCategories(fragment, component)
    }

    /**
     * The header back button navigates through router directly, whereas onBack and the card close
     * callback emit Back on the relay.
     */
    private fun closeScreen() {
        router.goBack()
    }

    private fun onPackClicked(item: RensaTroModel) {
        wishEvents.accept(PackRoute.OpenPack(item, item.categoryTitle))
    }

    fun onBack() {
        wishEvents.accept(PackRoute.Back)
    }

    /** The screen is going away: the unlock dialog's callbacks stop reaching it. */
    fun onCloseRequested() {
        // Both callbacks go in as null, which replaces the ones registered by setupCategories.
        packsPresenter.updateDialogListeners(fragment.childFragmentManager, component.audio, null, null)
    }

    private fun onPackPurchaseClicked(item: RensaTroModel) {
        wishEvents.accept(PackRoute.PackPreview(item))
    }

    private fun onCloseClicked() {
        wishEvents.accept(PackRoute.Back)
    }

    private fun setupBackButton(view: View) {
        val button = view.findViewById<ImageView>(R.id.iv_back)
        button.setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        closeScreen()
    }

    /**
     * Each render replaces the whole adapter list with the items from the state.
     */
    fun renderUiState(uiModel: PacksDetailsUiModel) {
        adapter.setItems(uiModel.items)
    }

    fun handleEffect(effect: PackEffect) {
        // ErrorOccurred shows a snackbar. PackClosed navigates back and then opens the pack
        // dialog. Idle shows the dialogs dialog. PackSelected emits OpenPackById only through
        // runOnceWhenResumed, and any other effect is ignored.
        when (effect) {
            is PackEffect.ErrorOccurred -> showError(effect)
            is PackEffect.PackClosed -> {
                wishEvents.accept(PackRoute.Back)
                showPackDetails(fragment, component, effect)
            }
            is PackEffect.Idle -> showSubscriptionDialog()
            is PackEffect.PackSelected -> fragment.lifecycle.runOnceWhenResumed {
                wishEvents.accept(PackRoute.OpenPackById(effect.packId, effect.categoryName))
            }
            else -> Unit
        }
    }

    private fun showSubscriptionDialog() {
        val activity = fragment.requireActivity()
        dialogs.show(activity.lifecycle, activity.supportFragmentManager)
    }

    /**
     * Builds the dialog arguments from the closed pack plus the effect's category name. It then
     * hands them to packsPresenter with the same two callbacks that setupCategories registers.
     */
    private fun showPackDetails(fragment: RenreFenFragment, component: AppComponent, news: PackEffect.PackClosed) {
        val pack = news.pack
        val args = NorneFenDialogHelper.NorneFenArgs(
            pack.id,
            pack.title,
            pack.imageUrl,
            pack.genre,
            news.categoryName
        )
        val activity = fragment.requireActivity()
        packsPresenter.showDialogWhenReady(
            activity.lifecycle,
            activity.supportFragmentManager,
            args,
            component.audio,
            { id, category -> onCategoryClicked(id, category) },
            { id, category -> wishEvents.accept(PackRoute.SelectPackById(id, category)) }
        )
    }

    private fun setupCategories(fragment: RenreFenFragment, component: AppComponent) {
        packsPresenter.updateDialogListeners(
            fragment.requireActivity().supportFragmentManager,
            component.audio,
            { id, category -> onCategoryClicked(id, category) },
            { id, category -> wishEvents.accept(PackRoute.SelectPackById(id, category)) }
        )
    }

    /**
     * A category tap inside the dialog becomes a purchase route for that pack id and category.
     */
    private fun onCategoryClicked(packId: Long, categoryName: String) {
        wishEvents.accept(PackRoute.PurchasePackById(packId, categoryName))
    }

    /**
     * The message comes from the error's string resource. The snackbar is anchored to the
     * container and styled before it is shown.
     */
    private fun showError(error: PackEffect.ErrorOccurred) {
        val message = fragment.getString(error.error.messageRes)
        val resources = fragment.resources
        val snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG)
        snackbar.styleSnackbar(container.context, resources, null)
        snackbar.show()
    }

    /**
     * PACKS_PER_ROW has to stay 2 while PackCardSizer divides the width by 2 to fit two cards per
     * row.
     */
    private companion object {
        private const val PACKS_PER_ROW = 2
    }
}
