/*
 * Drives the academy map screen. It finds the header views and the level list, builds a presenter
 * for the pack and binds it to the fragment, then draws each AcademyMapUiModel passed to render.
 * Level taps and cover long presses are pushed into wishEvents as LevelState values. The back
 * button and onContinueClick both replace the screen with a pack details route built from the
 * PackArgument fields. Property initializers and init run in the order written, so the fields must
 * stay above init.
 */
package academy.map.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import academy3.AcademyMapPresenter
import adapters.AsyncDelegateAdapter
import delegates.BaseListAdapter
import app.academy.decoration.SpacingDecoration
import app.academy.levels.LevelDelegate
import app.academy.levels.LevelDiffCallback
import app.academy.model2.LevelState
import app.resources2.R
import app.ui.util.dpToPx
import academy.map.ui2.AcademyMapUiModel
import academy.model.PackArgument
import academy.model.PackLaunchArgument
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dradario.layers.common.ui.widget.LayersProgressView
import com.dradario.layers.feature.academy.map.ui.AcademyMapFragment
import dev.chrisbanes.insetter.applyInsetter
import di.AppComponent
import com.jakewharton.rxrelay2.Relay as EventRelay

/**
 * Handles view of Academy map.
 */
internal class AcademyMapViewHolder(
    root: View,
    private val wishEvents: EventRelay<LevelState>,
    fragment: AcademyMapFragment,
    argument: PackArgument,
    component: AppComponent
) {

    private val navigator = component.getMidi()
    private val analytics = component.getRouterFactory()
    private val interactionGuard = component.getUserData()
    private val routeFactory = component.getFeatureFlags()

    private val context = fragment.requireContext()
    private val titleView: TextView = root.findViewById(R.id.tv_title)
    private val coverView: ImageView = root.findViewById(R.id.iv_cover)
    private val starsView: TextView = root.findViewById(R.id.tv_star_progress)
    private val progressView: LayersProgressView = root.findViewById(R.id.view_progress)

    /**
     * The click lambda reads mapId only when a level is tapped, after construction has finished,
     * so it sees the value even though mapId is declared below. The chosen level number is sent to
     * wishEvents as LevelChosen.
     */
    private val levelsAdapter: AsyncDelegateAdapter = AsyncDelegateAdapter(
        LevelDiffCallback(),
        (LevelDelegate { levelNumber ->
            analytics.logLevelMapSelectLevel(mapId)
            wishEvents.accept(LevelState.LevelChosen(levelNumber))
        } as BaseListAdapter<List<Any>>)
    )

    /**
     * These four values are copied from the argument once and reused for analytics and to rebuild
     * the launch argument on back navigation.
     */
    private val mapId: String = argument.packTitle
    private val startTime: Long = argument.packId
    private val subtitle: String = argument.packName
    private val origin: String = argument.categoryName

    /**
     * Holds the last cover URL handed to Glide, so that render skips reloading when the model
     * repeats the same cover.
     */
    private var loadedCoverUrl: String? = null

    init {
        analytics.logLevelMapShow(mapId)
        setupLevelsList(root)
        bindViewModel(fragment, argument, component)
        bindClickListeners(root)
    }

    /**
     * Creates the presenter with the fragment's view lifecycle owner and a feature obtained for
     * this argument, then binds it to the fragment; no reference to the presenter is kept here.
     */
    private fun bindViewModel(
        fragment: AcademyMapFragment,
        argument: PackArgument,
        component: AppComponent
    ) {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        val featureFactory = component.getCacheState()
        val feature = featureFactory.featureFor(argument)
        val context = component.getContext()
        val provider = component.getNotifier()
        val effectHandler = component.getNavigator()

        AcademyMapPresenter(
            context,
            viewLifecycleOwner,
            feature,
            effectHandler,
            provider
        ).bind(fragment)
    }

    private fun bindClickListeners(root: View) {
        root.findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClick)
        coverView.setOnLongClickListener(::onCoverLongClick)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        navigateToLevel()
    }

    /**
     * Consumes the long press and emits NoLevel only when isConsentGiven is true; otherwise it
     * returns false and the press goes unhandled.
     */
    private fun onCoverLongClick(@Suppress("UNUSED_PARAMETER") v: View): Boolean {
        if (interactionGuard.isConsentGiven()) {
            wishEvents.accept(LevelState.NoLevel)
            return true
        }
        return false
    }

    /**
     * Logs the back event, then replaces the current screen with the pack details route,
     * rebuilding the launch argument from the stored pack fields plus two fixed flags.
     */
    private fun navigateToLevel() {
        analytics.logLevelMapBack(mapId)

        val launchArgument = PackLaunchArgument(
            startTime,
            mapId,
            subtitle,
            origin,
            true,
            false
        )
        navigator.replaceScreen(routeFactory.navigateToPackDetails(launchArgument))
    }

    private fun setupLevelsList(root: View) {
        val mainContainer: ViewGroup = root.findViewById(R.id.container_academy_map)
        val recyclerView: RecyclerView = root.findViewById(R.id.rv_levels)

        // Status bar insets pad the container and navigation bar insets pad the list itself, which
        // keeps content out from under both bars.
        mainContainer.applyInsetter {
            type(statusBars = true) { padding() }
        }
        recyclerView.applyInsetter {
            type(navigationBars = true) { padding() }
        }

        // Each level item gets a 10 dp bottom gap converted to whole pixels; at density 2.0 that
        // is 20 px.
        val bottomSpacing = context.dpToPx(SPACING_DP).toInt()
        val decoration = SpacingDecoration(SpacingDecoration.SpacingMode.BottomSpacing(bottomSpacing))

        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = levelsAdapter
        recyclerView.setHasFixedSize(true)
    }

    private fun loadCover(coverUrl: String) {
        if (coverUrl.isNotEmpty() && loadedCoverUrl != coverUrl) {
            loadedCoverUrl = coverUrl
            val radius = context.dpToPx(COVER_CORNER_RADIUS_DP).toInt()
            Glide.with(context)
                .load(Uri.parse("$ASSET_PATH$coverUrl"))
                .apply(
                    RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(radius))
                )
                .into(coverView)
        }
    }

    fun onContinueClick() {
        navigateToLevel()
    }

    /**
     * Overwrites every header view from the model and submits the level list to the adapter, which
     * was built with LevelDiffCallback.
     */
    fun render(uiModel: AcademyMapUiModel) {
        titleView.text = uiModel.title
        loadCover(uiModel.coverUrl)
        starsView.text =
            context.getString(
                R.string.academy_map_stars_progress,
                uiModel.currentStarsCount,
                uiModel.totalStarsCount
            )
        progressView.setProgress(uiModel.progressPercent)
        levelsAdapter.submitList(uiModel.levels)
    }

    private companion object {
        const val COVER_CORNER_RADIUS_DP = 4f
        const val ASSET_PATH = "file:///android_asset"
        const val SPACING_DP = 10f
    }

}
