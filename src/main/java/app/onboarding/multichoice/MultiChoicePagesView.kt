/*
 * Builds the multi-choice pages screen from a root view and keeps it in sync with presenter state.
 * Init attaches the adapter to a pager with swiping turned off, binds a PagesPresenterBinder to
 * the fragment's view lifecycle and makes the action button emit Dismiss. render then pushes each
 * new state into the adapter, button, pager and progress bar, and back navigation emits Open into
 * the same relay.
 */
package app.onboarding.multichoice

import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import app.di4.AppComponent
import academy.model.ButtonConfig
import app.multichoice.presenter.PagesPresenterBinder
import promo.onboarding.state.MultiChoicePagesState
import promo.onboarding.state.ScreenEvent
import com.jakewharton.rxrelay2.Relay
import dev.chrisbanes.insetter.applyInsetter
import resources.R

import com.dradario.layers.common.ui.widget.LayersProgressView
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoicePagesFragment
import com.google.android.material.button.MaterialButton

internal class MultiChoicePagesView(
    root: View,
    fragment: MultiChoicePagesFragment,
    component: AppComponent,
    argument: ButtonConfig,
    private val wishEvents: Relay<ScreenEvent>
) {
    /**
     * The adapter is taken from component.eventStore and is given both to the pager and to
     * PagesPresenterBinder.
     */
    private val adapter = component.eventStore

    private val pager = root.findViewById<ViewPager2>(R.id.vp_multi_choice)
    private val button = root.findViewById<MaterialButton>(R.id.btn_multi_choice_pages)

    private val progress: LayersProgressView = root.findViewById(R.id.view_multi_choice_pages_progress)

    init {
        setupPager(root)
        bindViewModel(fragment, component, argument)
        bindButtonClick()
    }

    private fun bindViewModel(
        fragment: MultiChoicePagesFragment,
        component: AppComponent,
        argument: ButtonConfig
    ) {
        // The session store supplies the store for this ButtonConfig, and the binder is tied to
        // viewLifecycleOwner rather than to the fragment's own lifecycle.
        component.sessionStore.getStore(argument).let {
            PagesPresenterBinder(fragment.viewLifecycleOwner, it, component.projectStore,
                adapter, component.playbackStore)
        }.bind(fragment)
    }

    private fun bindButtonClick() {
        button.setOnClickListener {
            wishEvents.accept(ScreenEvent.Dismiss)
        }
    }

    private fun setupPager(root: View) {
        val container: ViewGroup = root.findViewById(R.id.multi_choice_pages_container)
        // applies the navigation and status bar insets to the container
        container.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding()
            }
        }
        // With swiping disabled, the page changes only when render sets currentItem.
        pager.isUserInputEnabled = false
        pager.adapter = adapter
    }

    fun onNavigateBack() {
        wishEvents.accept(ScreenEvent.Open)
    }

    /**
     * The new list is submitted before the pager moves to state.position, and selectPage then
     * passes the same position to the pages.
     */
    fun render(state: MultiChoicePagesState) {
        adapter.submitList(state.screens)
        button.isVisible = state.isNotPersonalizing
        button.isEnabled = state.isActionButtonEnabled
        button.text = state.currentScreen.buttonText
        pager.currentItem = state.position
        progress.setProgress(state.progress)
        adapter.selectPage(state.position)
    }
}
