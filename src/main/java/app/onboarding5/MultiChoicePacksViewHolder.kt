/*
 * Shows a page where packs are listed with their images and can be chosen. The RecyclerView is
 * configured at once, but its adapter is attached only after PackRepository returns the packs.
 * Selection changes are reported through onItemSelected, and each PackItemViewHolder loads its
 * pack image from the app assets with Glide.
 */
package app.onboarding5

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category.PackRepository
import app.model.PackModel
import app.util.addToComposite
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import resources.R

class MultiChoicePacksViewHolder(
    itemView: View,
    shownPageObservable: Observable<Int>,
    private val packRepository: PackRepository,
    private val onItemSelected: (packs: List<String>) -> Unit
) : MultiChoiceBaseViewHolder(itemView, shownPageObservable) {

    private val packsTitle: TextView = itemView.findViewById(R.id.tv_multi_choice_page_title)
    private val packsRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_page_items)

    init {
        addAttachStateListener(this)

        packsRecyclerView.setHasFixedSize(true)
        packsRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        packsRecyclerView.addItemDecoration(BottomMarginDecoration)
        // The list stays empty until the repository's result arrives; the adapter is then built
        // once from the whole list, and the subscription is kept in disposables.
        packRepository.getAllPacks()
            .subscribeBy(onSuccess = { packsRecyclerView.adapter = createAdapter(packs = it) })
            .addToComposite(disposables)
    }

    override fun bind(position: Int) {
        packsTitle.setText(R.string.multi_choice_packs_page_title)
    }

    /**
     * Selection changes are reported as pack names, not the titles shown on screen.
     */
    private fun createAdapter(packs: List<PackModel>): RecyclerView.Adapter<out RecyclerView.ViewHolder> =
        MultiChoiceAdapter(
            items = packs,
            onSelectedItemsChange = { onItemSelected(it.map { pack -> pack.name }) },
            getViewHolder = { view -> PackItemViewHolder(view) }
        )

    inner class PackItemViewHolder(itemView: View) :
        MultiChoiceAdapter.MultiChoiceViewHolder<PackModel>(itemView) {

        override fun bind(arg: PackModel, isSelected: Boolean) {
            setChecked(value = isSelected)
            title.text = arg.title
            val cornerSize =
                RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.medium_corner_size))
            Glide.with(itemView)
                .load(Uri.parse("file:///android_asset${arg.imageUrl}"))
                .apply(RequestOptions().transform(CenterCrop(), cornerSize))
                .into(icon)
        }
    }
}
