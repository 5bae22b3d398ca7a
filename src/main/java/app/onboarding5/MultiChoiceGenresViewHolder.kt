/*
 * A page holder that offers seven genre names in a two-column grid, allows multiple choices, and
 * forwards the selected names unchanged to onItemSelected. Genre rows reuse the shared item layout
 * but hide its icon and add a start margin to the text instead. Like the apps page, it registers
 * itself for attach events, so the base class manages its shown-page subscription.
 */
package app.onboarding5

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resources.R
import io.reactivex.Observable

class MultiChoiceGenresViewHolder(
    itemView: View,
    shownPageObservable: Observable<Int>,
    private val onItemSelected: (List<String>) -> Unit,
) : MultiChoiceBaseViewHolder(itemView, shownPageObservable) {

    private val titleView: TextView = itemView.findViewById(R.id.tv_multi_choice_page_title)

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_page_items)

    private val adapter: MultiChoiceAdapter<String> =
        MultiChoiceAdapter(
                items =
                    listOf(
                        "Hip-Hop",
                        "Trap",
                        "House",
                        "Dubstep",
                        "Synthwave",
                        "Future Bass",
                        "EDM",
                    ),
                onSelectedItemsChange = { items: List<String> -> onItemSelected(items) },
                getViewHolder = { itemView: View -> GenreViewHolder(itemView) },
            )

    init {
        addAttachStateListener(this)
        recyclerView.setHasFixedSize(true)
        // Two spans per row; unlike the apps page, no bottom-margin decoration is added.
        recyclerView.setLayoutManager(GridLayoutManager(itemView.getContext(), 2))
        recyclerView.setAdapter(adapter)
    }

    override fun bind(position: Int) {
        titleView.setText(R.string.multi_choice_genres_page_title)
    }

    inner class GenreViewHolder(itemView: View) :
        MultiChoiceAdapter.MultiChoiceViewHolder<String>(itemView) {
        init {
            // Hidden once per holder because genres have no image, and bind never shows it again.
            icon.setVisibility(View.GONE)
            val textView: TextView = title
            val layoutParams: LinearLayout.LayoutParams =
                textView.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.setMarginStart(
                itemView.getResources()
                    .getDimensionPixelSize(R.dimen.multi_choice_pages_item_text_margin_start)
            )
            // Reassigning the params makes the view lay out again with the new margin.
            textView.setLayoutParams(layoutParams)
        }

        override fun bind(arg: String, isSelected: Boolean) {
            setChecked(isSelected)
            title.setText(arg)
        }
    }
}
