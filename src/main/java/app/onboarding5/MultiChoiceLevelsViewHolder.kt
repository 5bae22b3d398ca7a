/*
 * Builds one page of the multi-choice flow: a vertical, single-selection list of level labels read
 * from a string-array resource. Each selection change reaches onItemSelected as the list of
 * selected labels cut to their first word. The nested LevelItemViewHolder hides its icon, indents
 * its title and binds one label with its checked state.
 */
package app.onboarding5

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import resources.R

class MultiChoiceLevelsViewHolder(
    itemView: View,
    shownPageObservable: Observable<Int>,
    private val onItemSelected: (languages: List<String>) -> Unit
) : MultiChoiceBaseViewHolder(itemView, shownPageObservable) {

    private val pageTitle: TextView = itemView.findViewById(R.id.tv_multi_choice_page_title)
    private val levelsRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_page_items)

    /**
     * For example, a label "Upper intermediate" is reported as "Upper", and an empty label as an
     * empty string.
     */
    private val levelsAdapter = MultiChoiceAdapter(
        items = itemView.resources.getStringArray(R.array.multi_choice_levels).toList(),
        singleSelection = true,
        // Only the first word of each selected level label is reported
        onSelectedItemsChange = { onItemSelected(it.map { level -> level.split(" ").firstOrNull() ?: "" }) },
        getViewHolder = { view -> LevelItemViewHolder(view) }
    )

    init {
        addAttachStateListener(this)

        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of the list container.
        levelsRecyclerView.setHasFixedSize(true)
        levelsRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        levelsRecyclerView.adapter = levelsAdapter
    }

    override fun bind(position: Int) {
        pageTitle.setText(R.string.multi_choice_level_page_title)
    }

    inner class LevelItemViewHolder(itemView: View) :
        MultiChoiceAdapter.MultiChoiceViewHolder<String>(itemView) {

        init {
            icon.isVisible = false
            // The cast requires the title's parent to be a LinearLayout; updateLayoutParams throws
            // otherwise.
            title.updateLayoutParams<LinearLayout.LayoutParams> {
                marginStart =
                    itemView.resources.getDimensionPixelSize(R.dimen.multi_choice_pages_item_text_margin_start)
            }
        }

        override fun bind(arg: String, isSelected: Boolean) {
            setChecked(isSelected)
            title.text = arg
        }
    }
}
