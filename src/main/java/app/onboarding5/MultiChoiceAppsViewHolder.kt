/*
 * A page holder that lists seven apps, each with a cover icon and a name, in a vertical list where
 * any number can be picked. The inner adapter reports selections as pairs, and this holder
 * forwards only the names to onItemSelected. It registers itself for attach events at
 * construction, so the base class can start and stop its shown-page subscription.
 */
package app.onboarding5

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resources.R
import io.reactivex.Observable

class MultiChoiceAppsViewHolder(
    itemView: View,
    shownPageObservable: Observable<Int>,
    private val onItemSelected: (List<String>) -> Unit,
) : MultiChoiceBaseViewHolder(itemView, shownPageObservable) {

    private val titleView: TextView = itemView.findViewById(R.id.tv_multi_choice_page_title)

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_page_items)

    /**
     * Each item pairs a drawable resource with a display name; the first element fills the icon
     * and the second fills the title.
     */
    private val adapter: MultiChoiceAdapter<Pair<Int, String>> =
        MultiChoiceAdapter(
            items =
                listOf(
                    R.drawable.ic_multisubs_ob_cover_c3_r0 to "Loop Maker Pro",
                    R.drawable.ic_multisubs_ob_cover_c2_r1 to "Drums",
                    R.drawable.ic_multisubs_ob_cover_c1_r2 to "Real Guitar",
                    R.drawable.ic_multisubs_ob_cover_c1_r1 to "DJ it",
                    R.drawable.ic_multisubs_ob_cover_c1_r3 to "Real Piano",
                    R.drawable.ic_multisubs_ob_cover_c1_r0 to "Guitar Tuner",
                    R.drawable.ic_multisubs_ob_cover_c2_r3 to "Music Zen",
                ),
            onSelectedItemsChange = { items: List<Pair<Int, String>> ->
                onItemSelected(items.map { it.second })
            },
            getViewHolder = { itemView: View -> AppViewHolder(itemView) },
        )

    init {
        addAttachStateListener(this)
        // The item list never changes after construction.
        recyclerView.setHasFixedSize(true)
        // The shared decoration adds space only below the last app.
        recyclerView.addItemDecoration(BottomMarginDecoration)
        recyclerView.setLayoutManager(LinearLayoutManager(itemView.getContext()))
        recyclerView.setAdapter(adapter)
    }

    override fun bind(position: Int) {
        // Only the title is set; the page position is not used.
        titleView.setText(R.string.multi_choice_apps_page_title)
    }

    inner class AppViewHolder(itemView: View) :
        MultiChoiceAdapter.MultiChoiceViewHolder<Pair<Int, String>>(itemView) {
        override fun bind(arg: Pair<Int, String>, isSelected: Boolean) {
            setChecked(isSelected)
            title.setText(arg.second)
            icon.setImageResource(arg.first)
        }
    }
}
