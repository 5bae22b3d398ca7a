/*
 * Adapter delegate that draws each category item as a row with a title, a view-all button and a
 * nested horizontal list of packs. Every row's nested list shares one recycled view pool. A scroll
 * state holder, keyed by category title, saves a nested list's scroll position when its row is
 * recycled and restores it on bind. The view holder adds its currently bound category to pack and
 * view-all clicks before calling the callbacks.
 */
package packs.list

import adapters.BaseViewHolder
import adapters.DelegateAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.academy.decoration.SpacingDecoration
import app.packs.view.ScrollStateHolder
import app.packs2.PacksListUiModel
import rensatro.AdapterDelegate
import rensatro.PackAdapterDelegate
import pack.ui.RensaTroModel
import ph.R

class PacksCategoryAdapter(
    private val scrollStateHolder: ScrollStateHolder,
    private val onPackClicked: (PacksListUiModel.CategoryItem, RensaTroModel) -> Unit,
    private val onViewAllClicked: (PacksListUiModel.CategoryItem) -> Unit,
    private val onPreviewClicked: (RensaTroModel) -> Unit,
    private val onStopPreviewClicked: () -> Unit
) : AdapterDelegate<List<Any>>() {

    /**
     * One pool shared by every row's nested list, so pack views made for one category can be
     * reused in another row.
     */
    private val recyclerViewPool = RecyclerView.RecycledViewPool()

    /**
     * Saves the nested scroll position before the holder is reused for a different category. The
     * cast assumes only this delegate's holders arrive here.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        (viewHolder as CategoryViewHolder).detachScrollState()
    }

    /**
     * Stable ids come from the category id; the cast relies on isForViewType having accepted this
     * position.
     */
    override fun getItemId(items: List<Any>, position: Int): Long =
        (items[position] as PacksListUiModel.CategoryItem).id

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is PacksListUiModel.CategoryItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            parent,
            recyclerViewPool,
            scrollStateHolder,
            onPackClicked,
            onViewAllClicked,
            onPreviewClicked,
            onStopPreviewClicked
        )
    }

    /**
     * Payloads are ignored, so every bind is a full rebind.
     */
    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (viewHolder as CategoryViewHolder)
            .bindModel(items[position] as PacksListUiModel.CategoryItem)
    }

    class CategoryViewHolder(
        parent: ViewGroup,
        recyclerViewPool: RecyclerView.RecycledViewPool,
        private val scrollStateHolder: ScrollStateHolder,
        private val onPackClicked: (PacksListUiModel.CategoryItem, RensaTroModel) -> Unit,
        private val onViewAllClicked: (PacksListUiModel.CategoryItem) -> Unit,
        private val onPreviewClicked: (RensaTroModel) -> Unit,
        private val onStopPreviewClicked: () -> Unit
    ) : BaseViewHolder(parent, R.layout.item_pack), ScrollStateHolder.ScrollStateOwner {

        /**
         * Set first in bindModel. scrollKey, notifyPackClicked and onViewAllClick read it, so
         * calling them before the first bind throws UninitializedPropertyAccessException.
         */
        private lateinit var model: PacksListUiModel.CategoryItem

        /**
         * Pack clicks go through notifyPackClicked, so the callback gets whichever category is
         * bound when the click happens.
         */
        private val packsAdapter = DelegateAdapter(
            PackAdapterDelegate(
                onPackClicked = { notifyPackClicked(it) },
                onPreviewClicked = { onPreviewClicked(it) },
                onStopPreviewClicked = { onStopPreviewClicked() }
            )
        )
        private val tracksRecyclerView: RecyclerView =
            itemView.findViewById(R.id.rv_tracks)
        private val titleView: TextView =
            itemView.findViewById(R.id.tv_category_title)
        private val viewAllButton: Button =
            itemView.findViewById(R.id.btn_view_all)

        init {
            val horizontalMargin = itemView.resources
                .getDimensionPixelOffset(R.dimen.track_horizontal_margin)

            // Must run before the adapter is attached, since RecyclerView throws
            // IllegalStateException when stable ids are changed on an adapter that has observers.
            packsAdapter.setHasStableIds(true)

            tracksRecyclerView.adapter = packsAdapter
            tracksRecyclerView.setHasFixedSize(true)
            tracksRecyclerView.addItemDecoration(
                SpacingDecoration(SpacingDecoration.SpacingMode.RightSpacing(horizontalMargin))
            )
            tracksRecyclerView.setRecycledViewPool(recyclerViewPool)

            // Attached once per holder at creation, not on every bind.
            scrollStateHolder.attachTo(tracksRecyclerView, this)

            viewAllButton.setOnClickListener { onViewAllClick(it) }
        }

        /**
         * Saved positions are keyed by title, so two categories with the same title share one
         * scroll position.
         */
        override val scrollKey: String
            get() = model.title

        fun bindModel(model: PacksListUiModel.CategoryItem) {
            this.model = model

            titleView.setText(model.title)
            packsAdapter.setItems(model.rensaTroModel)
            // Restored after setItems so the list has content to scroll to.
            scrollStateHolder.restoreScrollState(tracksRecyclerView, this)
        }

        fun detachScrollState() {
            scrollStateHolder.saveScrollState(tracksRecyclerView, this)
        }

        fun notifyPackClicked(pack: RensaTroModel) {
            onPackClicked(model, pack)
        }

        private fun onViewAllClick(view: View) {
            onViewAllClicked(model)
        }
    }
}
