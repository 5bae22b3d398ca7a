/*
 * Binds RensaTroModel items in a RecyclerView list to track cards that show a cover, title,
 * subtitle, premium label and an equalizer preview toggle. The delegate creates each
 * PackViewHolder with the callbacks and size settings given to its constructor. Each holder wires
 * its click listeners once and reads the most recently bound model when a click happens. Binding
 * sets the text, loads the cover from the app's assets through Glide, and starts or stops the
 * equalizer only when the preview state changes.
 */
package rensatro

import adapters.BaseViewHolder
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dradario.layers.common.ui.widget.EqualizerView
import loading.R
import pack.ui.RensaTroModel

/**
 * isForViewType() claims only RensaTroModel items; getItemId and onBindViewHolder() cast without
 * checking and rely on that match.
 */
class PackAdapterDelegate(
    private val sizeUpdater: SizeUpdater = SizeUpdater.default,
    private val onPackClicked: (RensaTroModel) -> (Unit),
    private val onPreviewClicked: (RensaTroModel) -> (Unit),
    private val onStopPreviewClicked: () -> (Unit),
) : AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PackViewHolder(
            parent, sizeUpdater, onPackClicked,
            onPreviewClicked, onStopPreviewClicked
        )
    }

    override fun getItemId(items: List<Any>, position: Int): Long {
        // Throws ClassCastException if the item at position is not a RensaTroModel.
        return (items[position] as RensaTroModel).id
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is RensaTroModel
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>,
    ) {
        // payloads is ignored, so every bind, partial or not, redraws the whole card.
        val viewHolder = holder as PackViewHolder
        viewHolder.bind(items[position] as RensaTroModel)
    }

    class PackViewHolder(
        parent: ViewGroup,
        sizeUpdater: SizeUpdater,
        onPackClicked: (RensaTroModel) -> (Unit),
        onPreviewClicked: (RensaTroModel) -> (Unit),
        onStopPreviewClicked: () -> (Unit),
    ) : BaseViewHolder(
        parent,
        R.layout.item_track
    ) {

        private val cover: ImageView = itemView.findViewById(R.id.iv_cover)
        private val title: TextView = itemView.findViewById(R.id.tv_title)
        private val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val premiumLabel: TextView = itemView.findViewById(R.id.tv_premium_label)
        private val preview: EqualizerView = itemView.findViewById(R.id.iv_preview)
        private val previewContainer: ViewGroup = itemView.findViewById(R.id.iv_preview_container)
        /**
         * Read once per holder and reused as the rounded-corner radius for every cover load.
         */
        private val cornerSize: Int = itemView.resources.getDimensionPixelSize(R.dimen.small_corner_size)

        init {
            // Only a SizeUpdater that opts in resizes the cover; with SizeUpdater.default the
            // layout's own dimensions stay.
            if (sizeUpdater.shouldUpdateSize()) {
                val layoutParams = cover.layoutParams
                layoutParams.width = sizeUpdater.width
                layoutParams.height = sizeUpdater.height
                cover.layoutParams = layoutParams
            }
            // model is read at tap time, so a recycled holder reports the model it currently
            // shows.
            itemView.setOnClickListener { onPackClicked(model) }
            // A playing preview is stopped on tap, otherwise it is started
            previewContainer.setOnClickListener {
                if (preview.isSelected) {
                    onStopPreviewClicked()
                } else {
                    onPreviewClicked(model)
                }
            }
        }

        private lateinit var model: RensaTroModel

        fun bind(model: RensaTroModel) {
            this.model = model
            title.text = model.title
            subtitle.text = model.subtitle
            // For example, hasUserPremium false with type PRO gives VISIBLE; any other combination
            // gives GONE.
            premiumLabel.visibility = if (!model.hasUserPremium && model.type == RensaTroModel.RensaTroType.PRO) View.VISIBLE else View.GONE
            updateEqualizer(model)

            Glide.with(itemView)
                .load(Uri.parse("file:///android_asset${model.coverUrl}"))
                .apply(
                    RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(cornerSize))
                )
                .into(cover)
        }

        private fun updateEqualizer(model: RensaTroModel) {
            // Holders are recycled, so the previous state may belong to another model. false to
            // true starts the animation and true to false stops it; an unchanged state leaves it
            // alone.
            val wasPreviewing = preview.isSelected
            preview.isSelected = model.isPreviewing
            if (!wasPreviewing && model.isPreviewing) {
                preview.start()
            }
            if (wasPreviewing && !model.isPreviewing) {
                preview.stop()
            }
        }
    }
}
