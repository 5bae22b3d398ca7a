/*
 * Drives the congratulations screen shown for a pack's progress: it sets up the views, a
 * ViewPager2 carousel of packs and the click handlers, and turns user actions into AcademyWish
 * events on wishEvents. Construction logs a view event only when there is no saved state, then
 * sets up views and the pager, binds a separate bindings object to the fragment's view lifecycle,
 * and finally attaches listeners. State comes in through render, which submits the pack list and
 * syncs the pager position. One-off effects come in through handleNews, which moves the pager or
 * opens dialogs. Page selections flow back out as ScrollToPosition wishes until
 * unregisterPageCallback removes the callback.
 */
package academy.ui

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import app.academy.decoration.SpacingDecoration
import app.academy.state.AcademyEffect
import app.academy.state.AcademyWish
import app.clear.runOnceWhenResumed
import app.resources2.IdRes
import app.resources.StringResources as StringResourceIds
import app.ui.util.dpToPx
import adapters.AsyncDelegateAdapter
import presentation.levels.AcademyCongratulationsPresenter as AcademyCongratulationsBindings
import com.dradario.layers.feature.academy.congratulation.ui.AcademyCongratulationsFragment
import androidx.core.content.ContextCompat as ServiceLocator
import congrats.CongratsUiModel
import congratulations.CarouselPageTransformer
import congratulations.CongratsPackAdapterDelegate
import congratulations.PackDiffCallback
import di.AppComponent
import com.jakewharton.rxrelay2.Relay as EventRelay
import academy.model.PackProgress
import dev.chrisbanes.insetter.applyInsetter
import nornefen.NorneFenDialogHelper

internal class AcademyCongratulationsPresenter(
    root: View,
    private val wishEvents: EventRelay<AcademyWish>,
    private val lifecycle: Lifecycle,
    private val fragment: AcademyCongratulationsFragment,
    private val argument: PackProgress,
    private val component: AppComponent,
    hasSavedState: Boolean,
    isTheSameFragment: Boolean,
) {
    /**
     * True only when there is no saved state and this is not the same fragment. Both false gives
     * true; either one true gives false. The value goes to the pack delegate and to the level
     * presenter.
     */
    private val isColdStart = !hasSavedState && !isTheSameFragment

    /**
     * The collaborators below come from the component getters as written. Each one is used only
     * through the calls made later in this class: for example, router only for replaceScreen and
     * launcher only for newRootScreen.
     */
    private val router = component.getMidi()
    private val launcher = component.getNetwork()
    private val packMapper = component.getFeatureFlags()
    /**
     * Construction already finds the border views and sets their backgrounds; nothing rotates
     * until startBorderAnimation.
     */
    private val packBorderAnimator = PackBorderAnimator(root)
    private val progressRepository = component.getRouterFactory()
    private val packListController = component.getLogger()
    private val bottomSheetShower = component.getCache()

    private val startButton = root.findViewById<Button>(IdRes.btn_start_pack)
    private val pagerPacks = root.findViewById<ViewPager2>(IdRes.view_pager_packs)
    /**
     * A click on a page dismisses through emitContinue, just like the start button. isColdStart is
     * fixed here for the adapter's lifetime.
     */
    private val packsAdapter = AsyncDelegateAdapter(
        PackDiffCallback(),
        CongratsPackAdapterDelegate(isColdStart) { emitContinue() }
    )

    /**
     * Fires for user swipes and for programmatic setCurrentItem calls in render and handleNews,
     * echoing each settled position back as a wish.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            wishEvents.accept(AcademyWish.ScrollToPosition(position))
        }
    }

    /**
     * Property initializers and this block run top to bottom, so the views, adapter and listener
     * declared above must stay above it, because setupViews and setupPager use them.
     */
    init {
        // Restoring from saved state therefore does not log the view a second time.
        if (!hasSavedState) {
            progressRepository.logCompletePackView(argument.academyArgument.packTitle)
        }
        // Views and the pager are set up before the bindings are created, so the adapter is
        // attached before bindViewModel connects the presenter.
        setupViews(root, argument, fragment, component)
        bindViewModel(fragment, argument, component, isColdStart)
        setClickListeners(root, argument)
    }

    /**
     * Shared by the close icon and goToNextTask. It logs the close, maps the pack argument to a
     * preview destination, and hands that destination to router.replaceScreen.
     */
    private fun startPack(argument: PackProgress) {
        progressRepository.logCompletePackClose(argument.academyArgument.packTitle)
        val args = packMapper.navigateToPackPreview(argument.academyArgument)
        router.replaceScreen(args)
    }

    private fun bindViewModel(
        fragment: AcademyCongratulationsFragment,
        argument: PackProgress,
        component: AppComponent,
        isColdStart: Boolean,
    ) {
        // The view lifecycle owner ties the bindings to the fragment's view rather than to the
        // fragment instance.
        val lifecycleOwner = fragment.viewLifecycleOwner
        // The level presenter is built from the progress argument and the cold-start flag.
        // Together with packNavigator, it feeds the bindings object that is bound to the fragment.
        val levelPresenter = component.getWallet().getPresenter(argument, isColdStart)
        val packNavigator = component.getScreens()
        AcademyCongratulationsBindings(lifecycleOwner, levelPresenter, packNavigator).bind(fragment)
    }

    private fun setClickListeners(root: View, argument: PackProgress) {
        val ivClose = root.findViewById<View>(IdRes.iv_close)
        val goToPacksButton = root.findViewById<View>(IdRes.btn_go_to_packs)
        ivClose.setOnClickListener { startPack(argument) }
        startButton.setOnClickListener { emitContinue() }
        // Unlike close, this path logs a go-to-packs event and opens the navigateBack destination
        // through launcher.newRootScreen instead of replaceScreen.
        goToPacksButton.setOnClickListener {
            progressRepository.logCompletePackGoToPacks(argument.academyArgument.packTitle)
            val screen = packMapper.navigateBack()
            launcher.newRootScreen(screen)
        }
    }

    /**
     * Returns the full display width in pixels from real metrics. On API 30 and above a null
     * context.display leaves widthPixels at the DisplayMetrics default of 0. Older versions read
     * the deprecated WindowManager default display, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun getScreenWidth(context: Context): Float {
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.getRealMetrics(metrics)
        } else {
            ServiceLocator.getSystemService(context, WindowManager::class.java)!!
                .defaultDisplay.getRealMetrics(metrics)
        }
        return metrics.widthPixels.toFloat()
    }

    /**
     * Each effect type is checked separately. Closed opens the bottom sheet, PackUnlocked opens
     * the pack dialog, and PackJoined sends Dismiss through runOnceWhenResumed on the fragment
     * lifecycle.
     */
    fun handleNews(news: AcademyEffect) {
        // Finished scrolls, with smooth scrolling, to the second page only when at least two packs
        // are shown; with one pack or none the pager stays where it is.
        if (news is AcademyEffect.Finished && packsAdapter.items.size > 1) {
            pagerPacks.setCurrentItem(1)
        }
        if (news is AcademyEffect.PackUnlocked) {
            showPacksList(fragment, component, news)
        }
        if (news is AcademyEffect.Closed) {
            showStatsDialog()
        }
        if (news is AcademyEffect.PackJoined) {
            fragment.lifecycle.runOnceWhenResumed { wishEvents.accept(AcademyWish.Dismiss) }
        }
    }

    /**
     * Centres a 232dp page by giving half of the leftover width to each side. For example, with a
     * width of 1080px, dpToPx(232f) = 696px and dpToPx(5f) = 15px, start is (1080 - 696) / 2 =
     * 192px and end is 192 - 15 = 177px.
     */
    private fun setupPager(pagerPacks: ViewPager2, context: Context) {
        val startSpacing =
            ((getScreenWidth(context) - context.dpToPx(232f)) / 2).toInt()
        val endSpacing = startSpacing - context.dpToPx(5f).toInt()
        // Keeps one page on each side of the current one laid out, so neighbours exist for the
        // carousel transformer to place beside it.
        pagerPacks.offscreenPageLimit = 1
        pagerPacks.adapter = packsAdapter
        pagerPacks.addItemDecoration(
            SpacingDecoration(
                mode = SpacingDecoration.SpacingMode.SideSpacing(startSpacing),
                includeLastItem = true
            )
        )
        pagerPacks.setPageTransformer(
            CarouselPageTransformer(
                context,
                startSpacing,
                endSpacing
            )
        )

        // Registered last; unregisterPageCallback removes this same listener instance.
        pagerPacks.registerOnPageChangeCallback(pageChangeListener)
    }

    private fun setupViews(
        root: View,
        argument: PackProgress,
        fragment: AcademyCongratulationsFragment,
        component: AppComponent,
    ) {
        val descriptionView = root.findViewById<TextView>(IdRes.tv_description)
        val containerCongratulations = root.findViewById<View>(IdRes.container_congratulations)

        val context = root.context
        // Navigation-bar and caption-bar insets are consumed at this container.
        containerCongratulations.applyInsetter {
            type(navigationBars = true, captionBar = true) {
                this@applyInsetter.consume(true)
            }
        }
        // Only an initial label; render replaces it with uiModel.openPackTextRes.
        startButton.setText(StringResourceIds.academy_congratulations_start_tutorial)
        descriptionView.text = context.getString(
            StringResourceIds.academy_congratulations_description,
            argument.academyArgument.packTitle
        )

        setupPager(pagerPacks, context)
        // Runs on every construction, so the listeners handed to updateDialogListeners are always
        // this presenter's callbacks.
        showCategoriesList(fragment, component)
    }

    fun unregisterPageCallback() {
        pagerPacks.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Behaves exactly like tapping the close icon.
     */
    fun goToNextTask() {
        startPack(argument)
    }

    /**
     * Used as the watch-reward listener in both dialog paths.
     */
    private fun emitPackSelected(packId: Long, categoryName: String) {
        wishEvents.accept(AcademyWish.SelectPackWish(packId, categoryName))
    }

    fun startBorderAnimation() {
        packBorderAnimator.start()
    }

    fun stopBorderAnimation() {
        packBorderAnimator.stop()
    }

    /**
     * The position is applied without smooth scrolling, and only when it differs from the current
     * item, so an unchanged state does not move the pager or trigger another ScrollToPosition
     * wish.
     */
    fun render(uiModel: CongratsUiModel) {
        packsAdapter.submitList(uiModel.packs)
        startButton.setText(uiModel.openPackTextRes)
        if (pagerPacks.currentItem != uiModel.currentPosition) {
            pagerPacks.setCurrentItem(uiModel.currentPosition, false)
        }
    }

    /**
     * The start button and pack page clicks both end here; PackJoined sends the same Dismiss wish.
     */
    private fun emitContinue() {
        wishEvents.accept(AcademyWish.Dismiss)
    }

    /**
     * Shown through the activity's lifecycle and supportFragmentManager, not the fragment's,
     * unlike the pack dialogs that use childFragmentManager.
     */
    private fun showStatsDialog() {
        val activity = fragment.requireActivity()
        bottomSheetShower.show(activity.lifecycle, activity.supportFragmentManager)
    }

    /**
     * The dialog args copy the id, title, cover URL and genre from the unlocked pack, plus the
     * effect's category name, and the dialog waits on the constructor's lifecycle.
     */
    private fun showPacksList(
        fragment: AcademyCongratulationsFragment,
        component: AppComponent,
        news: AcademyEffect.PackUnlocked,
    ) {
        // Shown through the child fragment manager. Both callbacks turn into wishes: selecting
        // sends SelectPackWish, and unlocking sends NorneFenWish.
        packListController.showDialogWhenReady(
            lifecycle = lifecycle,
            fragmentManager = fragment.childFragmentManager,
            args = NorneFenDialogHelper.NorneFenArgs(
                packId = news.pack.id,
                packTitle = news.pack.title,
                packCoverUrl = news.pack.imageUrl,
                packGenre = news.pack.genre,
                categoryName = news.categoryName,
            ),
            analyst = component.getAudio(),
            onWatchRewardListener = this::emitPackSelected,
            onPurchaseListener = { packId, categoryName ->
                wishEvents.accept(
                    AcademyWish.NorneFenWish(
                        packId,
                        categoryName
                    )
                )
            }
        )
    }

    /**
     * Passes the same two callbacks as showPacksList, but through updateDialogListeners, with no
     * pack args or lifecycle.
     */
    private fun showCategoriesList(
        fragment: AcademyCongratulationsFragment,
        component: AppComponent,
    ) {
        packListController.updateDialogListeners(
            fragmentManager = fragment.childFragmentManager,
            analyst = component.getAudio(),
            onWatchRewardListener = this::emitPackSelected,
            onPurchaseListener = { packId, categoryName ->
                wishEvents.accept(
                    AcademyWish.NorneFenWish(
                        packId,
                        categoryName
                    )
                )
            }
        )
    }
}
