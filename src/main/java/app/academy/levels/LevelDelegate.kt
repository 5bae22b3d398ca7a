/*
 * Renders LevelUiModel entries of a mixed list as academy level rows and reports taps as level
 * ids. The delegate claims only positions holding a LevelUiModel and creates a LevelViewHolder
 * wired to onPlayClick. On bind it either redraws the whole row or, when payloads from
 * LevelDiffCallback arrive, only the status and/or star rating. The holder keeps the last bound
 * model, so its click handlers report the id of the row as currently shown.
 */
package app.academy.levels

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import academy.map.ui2.LevelUiModel
import academy.map.ui2.LevelUiModel.LevelStatus
import adapters.BaseViewHolder
import androidx.recyclerview.widget.RecyclerView
import app.resources2.AttrRes
import app.resources2.ColorRes
import app.resources2.DimenRes
import app.resources2.DrawableRes
import app.resources2.IdRes
import app.resources2.LayoutRes
import app.ui.util.createRoundedDrawable
import app.ui.util.getColorCompat
import app.ui.util.getThemeColorStateList
import app.ui.util.setRippleBackground
import com.dradario.layers.common.ui.widget.LevelSnapshotView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * onPlayClick receives the id of the tapped level and is shared by every holder this delegate
 * creates.
 */
internal class LevelDelegate(
    private val onPlayClick: (levelId: Int) -> Unit
) : AdapterDelegate<List<*>>() {

    private class LevelViewHolder(
        parent: ViewGroup,
        private val onPlayClickListener: (levelId: Int) -> Unit
    ) : BaseViewHolder(parent, LayoutRes.item_academy_level) {

        private val statusIcon: ImageView = itemView.findViewById(IdRes.iv_status)
        private val titleView: TextView = itemView.findViewById(IdRes.tv_title)
        private val star1: ImageView = itemView.findViewById(IdRes.iv_star_1)
        private val star2: ImageView = itemView.findViewById(IdRes.iv_star_2)
        private val star3: ImageView = itemView.findViewById(IdRes.iv_star_3)
        private val playButton: Button = itemView.findViewById(IdRes.btn_play)
        private val snapshotView: LevelSnapshotView = itemView.findViewById(IdRes.view_snapshot)

        /**
         * Set by bind and bindPayload; a click before the first bind would read an uninitialized
         * lateinit and throw.
         */
        private lateinit var model: LevelUiModel

        init {
            // Tapping anywhere on the row and tapping the play button have the same effect: both
            // pass model.id to the listener.
            itemView.setOnClickListener(::onItemClick)
            playButton.setOnClickListener(::onPlayButtonClick)

            val context = itemView.context
            val backgroundTint = ColorStateList.valueOf(context.getColorCompat(ColorRes.jakarta))
            // The rounded jakarta-tinted shape is set once here; the state methods later only swap
            // the tint list, so the shape and ripple persist across rebinds.
            itemView.setRippleBackground(context.createRoundedDrawable(backgroundTint, DimenRes.medium_corner_size))
        }

        private fun onItemClick(view: View) {
            onPlayClickListener(model.id)
        }

        private fun onPlayButtonClick(view: View) {
            onPlayClickListener(model.id)
        }

        /**
         * Stars fill from the first: stars = 2 enables star1 and star2 and disables star3; 0 or
         * less disables all three, and 3 or more enables all.
         */
        private fun setRating(stars: Int) {
            star3.setImageResource(if (stars >= 3) DrawableRes.ic_star_enabled else DrawableRes.ic_star_disabled)
            star2.setImageResource(if (stars >= 2) DrawableRes.ic_star_enabled else DrawableRes.ic_star_disabled)
            star1.setImageResource(if (stars >= 1) DrawableRes.ic_star_enabled else DrawableRes.ic_star_disabled)
        }

        /**
         * Each branch sets icon, button visibility, tint and enabled flag together, so a recycled
         * holder keeps nothing of a previous row's state.
         */
        private fun setStatus(status: LevelStatus) {
            when (status) {
                LevelStatus.CURRENT -> showCurrentState()
                LevelStatus.PASSED -> showPassedState()
                LevelStatus.LOCKED -> showLockedState()
            }
        }

        private fun showCurrentState() {
            statusIcon.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            itemView.backgroundTintList = ColorStateList.valueOf(
                itemView.context.getColorCompat(
                    ColorRes.jakarta
                )
            )
            itemView.isEnabled = true
        }

        private fun showPassedState() {
            statusIcon.visibility = View.VISIBLE
            statusIcon.setImageResource(DrawableRes.ic_unlock)
            playButton.visibility = View.GONE
            itemView.backgroundTintList = ColorStateList.valueOf(
                itemView.context.getColorCompat(
                    ColorRes.port_gore_light
                )
            )
            itemView.isEnabled = true
        }

        private fun showLockedState() {
            statusIcon.visibility = View.VISIBLE
            statusIcon.setImageResource(DrawableRes.ic_lock)
            playButton.visibility = View.GONE
            itemView.backgroundTintList = itemView.context.getThemeColorStateList(AttrRes.colorSecondaryVariant)
            // A disabled item view does not dispatch clicks and the play button is hidden, so a
            // locked level never reports its id.
            itemView.isEnabled = false
        }

        fun bind(model: LevelUiModel) {
            this.model = model

            // Title and snapshot are drawn only on a full bind; payload binds leave them as they
            // were.
            titleView.text = model.levelName
            snapshotView.setCells(model.snapshotCells)

            setRating(model.starsCount)
            setStatus(model.status)
        }

        fun bindPayload(payload: LevelPayload, model: LevelUiModel) {
            // Storing the new model keeps the click handlers reporting the current id even though
            // only part of the row is redrawn.
            this.model = model

            when (payload) {
                LevelPayload.STATUS -> setStatus(model.status)
                LevelPayload.RATING -> setRating(model.starsCount)
                LevelPayload.BOTH -> {
                    setStatus(model.status)
                    setRating(model.starsCount)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = LevelViewHolder(parent, onPlayClick)

    override fun isForViewType(data: List<*>, position: Int): Boolean = data[position] is LevelUiModel

    override fun onBindViewHolder(data: List<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as LevelViewHolder
        val item = data[position] as LevelUiModel
        // Non-empty payloads come from LevelDiffCallback.getChangePayload; several may be merged
        // for one position, and each is applied in order. An empty list means a full rebind.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                holder.bindPayload(payload as LevelPayload, item)
            }
        } else {
            holder.bind(item)
        }
    }
}
