/*
 * Adapts a list of onboarding screens into pager pages and exposes the pages' selection events as
 * one observable stream. Each screen's type value serves as the view type, which chooses both the
 * layout and the view holder created in onCreateViewHolder. Every holder shares the adapter's
 * positions relay and gets a callback that pushes a ScreenEvent into the events relay. Callers
 * subscribe to the adapter itself to read those events, and call selectPage to tell the pages
 * which position is on screen.
 */
package app.onboarding.multichoice

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import app.category.PackRepository
import app.onboarding5.MultiChoiceAppsViewHolder
import app.onboarding5.MultiChoiceBaseViewHolder
import app.onboarding5.MultiChoiceGenresViewHolder
import app.onboarding5.MultiChoiceLevelsViewHolder
import app.onboarding5.MultiChoicePacksViewHolder
import app.onboarding5.PersonalizingViewHolder
import promo.onboarding.state.ScreenEvent
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.MultiChoiceOnboardingScreen
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.ScreenType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import resources.R

import io.reactivex.ObservableSource
import io.reactivex.Observer

class MultiChoicePagesAdapter(
    private val packRepository: PackRepository
) : ListAdapter<MultiChoiceOnboardingScreen, MultiChoiceBaseViewHolder>(DiffCallback),
    ObservableSource<ScreenEvent> {

    /**
     * Selection events from all page holders go through this one stream. Observers subscribe to it
     * through subscribe.
     */
    private val events: Relay<ScreenEvent> = PublishRelay.create()

    /**
     * Because this is a BehaviorRelay, any subscriber gets the most recent position value first,
     * so a holder created after selectPage still learns the current page.
     */
    private val positions: Relay<Int> = BehaviorRelay.create()

    /**
     * Subscription goes straight to the PublishRelay, which keeps no history, so an observer sees
     * only events emitted after it subscribed.
     */
    override fun subscribe(observer: Observer<in ScreenEvent>) {
        events.subscribe(observer)
    }

    /**
     * The four choice screens share one recycler layout and only the personalizing screen has its
     * own; any other value throws, matching the set of types accepted by onCreateViewHolder.
     */
    private fun pageLayoutFor(viewType: Int): Int = when (viewType) {
        ScreenType.GENRES.value -> R.layout.page_multi_choice_recycler
        ScreenType.LEVEL.value -> R.layout.page_multi_choice_recycler
        ScreenType.PACKS.value -> R.layout.page_multi_choice_recycler
        ScreenType.APPS.value -> R.layout.page_multi_choice_recycler
        ScreenType.PERSONALIZING.value -> R.layout.page_multi_choice_personalizing
        else -> throw IllegalStateException("Wrong viewType in MultiChoicePagesAdapter")
    }

    /**
     * The view type is the integer value of the screen's type, which both pageLayoutFor and
     * onCreateViewHolder switch on.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.value
    }

    /**
     * Holders receive only the adapter position, not the screen item from the list.
     */
    override fun onBindViewHolder(holder: MultiChoiceBaseViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MultiChoiceBaseViewHolder {
        // The view is inflated with attachToRoot false because the RecyclerView attaches the
        // returned holder's view itself.
        return LayoutInflater.from(parent.context)
            .inflate(pageLayoutFor(viewType), parent, false).let {
                when (viewType) {
                    // The flag in PageActivation is true once at least one item is picked, so a
                    // selection of one genre gives true and clearing every choice gives false with
                    // an empty list.
                    ScreenType.GENRES.value -> MultiChoiceGenresViewHolder(
                        itemView = it,
                        shownPageObservable = positions,
                        onItemSelected = { items: List<String> ->
                            events.accept(
                                ScreenEvent.PageActivation(
                                    ScreenType.GENRES,
                                    items.isNotEmpty(),
                                    items
                                )
                            )
                        })
                    ScreenType.LEVEL.value -> MultiChoiceLevelsViewHolder(
                        itemView = it,
                        shownPageObservable = positions,
                        onItemSelected = { items: List<String> ->
                            events.accept(
                                ScreenEvent.PageActivation(
                                    ScreenType.LEVEL,
                                    items.isNotEmpty(),
                                    items
                                )
                            )
                        })
                    // Of the holders built here, only the packs holder receives the pack
                    // repository.
                    ScreenType.PACKS.value -> MultiChoicePacksViewHolder(
                        itemView = it,
                        shownPageObservable = positions,
                        packRepository = packRepository,
                        onItemSelected = { items: List<String> ->
                            events.accept(
                                ScreenEvent.PageActivation(
                                    ScreenType.PACKS,
                                    items.isNotEmpty(),
                                    items
                                )
                            )
                        })
                    ScreenType.APPS.value -> MultiChoiceAppsViewHolder(
                        itemView = it,
                        shownPageObservable = positions,
                        onItemSelected = { items: List<String> ->
                            events.accept(
                                ScreenEvent.PageActivation(
                                    ScreenType.APPS,
                                    items.isNotEmpty(),
                                    items
                                )
                            )
                        })
                    // This holder's callback takes no selection and sends Dismiss instead of a
                    // PageActivation.
                    ScreenType.PERSONALIZING.value -> PersonalizingViewHolder(
                        it,
                        positions
                    ) {
                        events.accept(ScreenEvent.Dismiss)
                    }
                    else -> throw IllegalStateException("Wrong viewType in MultiChoicePagesAdapter")
                }
        }

    }

    /**
     * The position is stored in the behavior relay, so holders created later still get it.
     */
    fun selectPage(position: Int) {
        positions.accept(position)
    }

    /**
     * Decides how submitList turns an old screen list into item moves and changes.
     */
    object DiffCallback : DiffUtil.ItemCallback<MultiChoiceOnboardingScreen>() {

        /**
         * Relies on the screen type's equals, so any field that takes part in equality marks a
         * page as changed and causes a rebind.
         */
        override fun areContentsTheSame(
            oldItem: MultiChoiceOnboardingScreen,
            newItem: MultiChoiceOnboardingScreen
        ): Boolean =
            oldItem == newItem

        /**
         * Screens are matched by position alone, so two screens with the same position count as
         * one item. Changed content is then caught by the equality check in areContentsTheSame.
         */
        override fun areItemsTheSame(
            oldItem: MultiChoiceOnboardingScreen,
            newItem: MultiChoiceOnboardingScreen
        ): Boolean =
            oldItem.position == newItem.position
    }
}
