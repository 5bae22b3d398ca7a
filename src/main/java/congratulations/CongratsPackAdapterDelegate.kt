/*
 * Supplies list rows for CongratsRensaTroModel items. Each row shows the pack title, star
 * progress, a premium label, a cover loaded from the app assets, and a check mark on the current
 * pack. All view holders share the delegate's shouldAnimate flag, so the check mark's pop-in
 * animation runs at most once per delegate instance.
 */
package congratulations

import adapters.BaseViewHolder
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DimenRes
import app.resources2.IdRes
import app.resources2.LayoutRes
import app.resources.StringResources as StringResourceIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import congrats.CongratsRensaTroModel
import delegates.BaseListAdapter

/**
 * Binds CongratsRensaTroModel rows; taps on the cover or the title report that pack's id to the
 * listener.
 */
internal class CongratsPackAdapterDelegate(
        animateInitialPack: Boolean,
        private val onItemClickListener: (packId: Long) -> Unit
) : BaseListAdapter<List<Any>>() {

    /**
     * Starts false only when animateInitialPack is true. The first current pack bound then
     * animates and sets it to true, so later binds just show the mark. When animateInitialPack is
     * false, no animation ever runs.
     */
    private var shouldAnimate = !animateInitialPack

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            PackViewHolder(parent, onItemClickListener)

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is CongratsRensaTroModel

    /**
     * The casts rely on isForViewType having matched this position. Payloads are ignored, so every
     * bind is a full rebind.
     */
    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as PackViewHolder).bind(items[position] as CongratsRensaTroModel)
    }

    /**
     * Inner so that updateCheckState can read and flip the delegate's shared shouldAnimate.
     */
    private inner class PackViewHolder(
            parent: ViewGroup,
            onItemClickListener: (packId: Long) -> Unit
    ) : BaseViewHolder(parent, LayoutRes.item_congratulations_pack) {

        private val cornerRadius = itemView.resources.getDimensionPixelSize(DimenRes.small_corner_size)

        private val coverImage = itemView.findViewById<ImageView>(IdRes.iv_cover)
        private val checkIcon = itemView.findViewById<ImageView>(IdRes.iv_check)
        private val starsContainer = itemView.findViewById<View>(IdRes.container_stars)
        private val titleText = itemView.findViewById<TextView>(IdRes.tv_title)
        private val starProgressText = itemView.findViewById<TextView>(IdRes.tv_star_progress)
        private val premiumLabel = itemView.findViewById<View>(IdRes.tv_premium_label)

        /**
         * The listeners are set once and read model at tap time, so they report whichever pack was
         * bound last.
         */
        init {
            coverImage.setOnClickListener { onItemClickListener(model.packId) }
            titleText.setOnClickListener { onItemClickListener(model.packId) }
        }

        fun bind(model: CongratsRensaTroModel) {
            // Stored first so the click listeners already see the new pack.
            this.model = model
            updateCheckState(model)
            titleText.text = model.packTitle
            // A total of zero or less hides the star row. For example, 3 of 10 stars formats the
            // progress string with 3 and 10.
            if (model.totalStarsCount <= 0) {
                starsContainer.visibility = View.GONE
            } else {
                starsContainer.visibility = View.VISIBLE
                starProgressText.text = getString(
                        StringResourceIds.academy_map_stars_progress,
                        model.starsCount,
                        model.totalStarsCount
                )
            }
            // Shown only for PRO packs when the user lacks premium. Every other combination hides
            // it.
            premiumLabel.visibility =
                    if (model.hasUserPremium || model.type != CongratsRensaTroModel.PackType.PRO) View.GONE else View.VISIBLE

            Glide.with(itemView)
                    .load(Uri.parse("file:///android_asset" + model.coverUrl))
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(cornerRadius)))
                    .into(coverImage)
        }

        /**
         * Alpha is set explicitly on every path because recycled holders keep the previous row's
         * check state.
         */
        private fun updateCheckState(model: CongratsRensaTroModel) {
            if (model.isCurrent) {
                if (!shouldAnimate) {
                    shouldAnimate = true
                    // Scale is zeroed before animating so the mark grows from nothing. Alpha
                    // animates up from its current value.
                    checkIcon.scaleX = 0f
                    checkIcon.scaleY = 0f
                    checkIcon.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .start()
                } else {
                    checkIcon.alpha = 1f
                }
            } else {
                checkIcon.alpha = 0f
            }
        }

        private lateinit var model: CongratsRensaTroModel
    }
}
