/*
 * Wires the dashboard screen's views. It switches bottom-navigation tabs held as child fragments,
 * decorates and fills the recent-pack card, and forwards taps on that card into wishEvents. Setup
 * runs in a fixed order from init: the tab listener, the first tab on a fresh start and the card
 * background come first, then the binder against the fragment, then the card click. After that the
 * owner pushes state through render, which shows or hides the card and reloads the cover only when
 * its URL changes. openTab adds a tab fragment once and afterwards only hides and shows it.
 */
package app.dashboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.academy.contract.DashboardAction
import app.academy.contract.DashboardState
import app.ui.util.dpToPx
import app.ui.util.getThemeColor as getThemeColor2
import app.ui.util.setRippleBackground
import com.bumptech.glide.Glide
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import dashboard.DashboardBinder
import di.component.AppComponent
import com.jakewharton.rxrelay2.Relay as EventRelay
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlin.math.roundToInt
import com.bumptech.glide.request.RequestOptions
import navigation2.Screen
import tf.R

internal class DashboardHolder(
    private val root: View,
    private val wishEvents: EventRelay<DashboardAction>,
    fragment: DashboardFragment,
    private val childFragmentManager: FragmentManager,
    component: AppComponent,
    savedInstanceState: Bundle?
) {
    private val tabs = component.preferences3
    private val tracker = component.navigation
    /**
     * Last image URL passed to loadCover. It is null until the first pack arrives, so the first
     * pack's image is always loaded.
     */
    private var coverUrl: String? = null
    private val recentPackView: View = root.findViewById(R.id.view_recent_pack)
    private val coverImage: ImageView = root.findViewById(R.id.iv_cover)
    private val titleView: TextView = root.findViewById(R.id.tv_title)

    init {
        setupBottomNavigation(root, savedInstanceState)
        bindViewModel(fragment = fragment, component = component)
        setupClicks()
    }

    private fun setupClicks() {
        recentPackView.setOnClickListener {
            wishEvents.accept(DashboardAction.Initial)
        }
    }

    private fun bindViewModel(fragment: DashboardFragment, component: AppComponent) {
        // component.navigation goes in as analytics here and is also held above as tracker, so
        // both use the same object.
        DashboardBinder(
            lifecycleOwner = fragment.viewLifecycleOwner,
            presenter = component.router,
            analytics = component.navigation,
        ).bind(fragment)
    }

    /**
     * The gradient layer has 16dp corners, and the solid layer is inset 3dp on each side with 13dp
     * corners. Because 16 - 3 = 13, the visible gradient ring keeps about the same width around
     * the curves as along the edges.
     */
    private fun applyCoverBackground(
        root: View
    ) {
        val context = root.context
        val cornerRadius = context.dpToPx(16f)
        val cornerRadiusSmall = context.dpToPx(13f)
        // The width is rounded to whole pixels because setLayerInset takes Int insets.
        val borderWidth = context.dpToPx(3f).roundToInt()
        // RoundRectShape reads eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same 13dp radius.
        val radiusArray = floatArrayOf(
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
            cornerRadiusSmall,
        )
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            getGradientColors(),
        ).also {
            it.shape = GradientDrawable.RECTANGLE
            it.cornerRadius = cornerRadius
        }
        val backgroundShape = ShapeDrawable(RoundRectShape(radiusArray, null, null)).also {
            it.paint.color = context.getThemeColor2(R.attr.colorSecondaryVariant)
        }
        // The inset top layer leaves the gradient visible as a border around it
        val rippleDrawable = LayerDrawable(arrayOf(gradientDrawable, backgroundShape)).also {
            // Index 1 is backgroundShape, and the gradient at index 0 stays full size.
            it.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth)
        }
        recentPackView.setRippleBackground(rippleDrawable)
    }

    private fun setupBottomNavigation(
        root: View,
        savedInstanceState: Bundle?
    ) {
        // Returning true from the listener lets the view mark the tapped item as selected.
        @Suppress("deprecation")
        root.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener { item ->
                openTab(tabForMenuItem(item.itemId))
                true
            }

        // On a fresh start no child fragment exists, so getVisibleFragment() returns null and
        // tabForKey falls through to tabs.image. After a restore the FragmentManager brings the
        // child fragments back itself.
        if (savedInstanceState == null) {
            openTab(tabForKey(getVisibleFragment()?.tag))
        }

        applyCoverBackground(root)
    }

    private fun loadCover(coverUrl: String) {
        val context = root.context
        val imageRoundPx = context.dpToPx(8f).toInt()
        Glide.with(context)
            .load(Uri.parse("file:///android_asset$coverUrl"))
            .apply(
                RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(imageRoundPx)
                )
            )
            .into(coverImage)
    }

    /**
     * Does nothing when no visible child is a BaseFragment.
     */
    fun refreshFragment() {
        getVisibleFragment()?.reset()
    }

    fun render(state: DashboardState) {
        val pack = state.pack
        if (pack != null) {
            recentPackView.visibility = View.VISIBLE
            titleView.text = pack.title
            // Avoids reloading when state changes but the image does not. coverUrl is kept while
            // the card is hidden, so a pack with the same image that comes back is not loaded
            // again.
            if (coverUrl != pack.imageUrl) {
                coverUrl = pack.imageUrl
                loadCover(pack.imageUrl)
            }
        } else {
            recentPackView.visibility = View.GONE
        }
    }

    /**
     * GradientDrawable spreads these six stops evenly along the bottom-left to top-right diagonal.
     */
    private fun getGradientColors() = intArrayOf(
        Color.parseColor("#315F68"),
        Color.parseColor("#3E456E"),
        Color.parseColor("#772A70"),
        Color.parseColor("#C96982"),
        Color.parseColor("#B3557F"),
        Color.parseColor("#721C76"),
    )

    private fun openTab(tabToOpen: Screen) {
        val currentFragment = getVisibleFragment()
        val newFragment = childFragmentManager.findFragmentByTag(tabToOpen.screenKey)
        // Reselecting the tab already shown runs no transaction and tracks no screen view.
        if (currentFragment != null && newFragment != null && currentFragment == newFragment) {
            return
        }
        // With commitAllowingStateLoss the switch still goes ahead when tapped after the
        // fragment's state has been saved.
        childFragmentManager.beginTransaction().apply {
            // A new fragment is added without being shown or capped, because newFragment stays
            // null in this branch.
            if (newFragment == null) {
                add(
                    R.id.dashboard_container, tabToOpen.fragment, tabToOpen.screenKey
                )
            }
            // The old tab stays alive, hidden and capped at STARTED, while the tab being shown is
            // raised back to RESUMED.
            currentFragment?.let { fragment ->
                hide(fragment)
                setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }

            newFragment?.let { fragment ->
                show(fragment)
                setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            }
        }.commitAllowingStateLoss()
        tracker.trackScreenView(tabToOpen.screenKey)
    }

    /**
     * Unknown menu ids fall back to tabs.image.
     */
    private fun tabForMenuItem(@IdRes itemId: Int): Screen =
        when (itemId) {
            R.id.menu_packs_id -> tabs.image
            R.id.menu_my_music_id -> tabs.action
            R.id.menu_settings_id -> tabs.background
            else -> tabs.image
        }

    /**
     * Maps the visible fragment's tag back to its tab. A null or unmatched tag selects tabs.image.
     */
    private fun tabForKey(key: String?): Screen =
        when (key) {
            tabs.description -> tabs.image
            tabs.title -> tabs.action
            tabs.label -> tabs.background
            else -> tabs.image
        }

    /**
     * The first non-hidden child counts as visible. If there is no such child, or it is not a
     * BaseFragment, the result is null.
     */
    private fun getVisibleFragment(): BaseFragment? {
        return childFragmentManager.fragments.firstOrNull { it.isHidden.not() } as? BaseFragment
    }
}
