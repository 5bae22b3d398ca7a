package app.composition.ui

import adapters.BaseViewHolder
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loop.color.LoopLabels
import app.loop.model.LoopModel
import app.loop.view.CellMetrics
import app.resources.R
import app.academy.PaletteModel
import com.dradario.layers.feature.composition.ui.widget.PreviewIconView
import delegates.BaseListAdapter

internal class PaletteLoopAdapter(
    private val loopNameProvider: LoopLabels,
    private val sizesCalculator: CellMetrics
) : BaseListAdapter<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        LoopViewHolder(parent, loopNameProvider, sizesCalculator)

    /**
     * onBindViewHolder casts without checking, so this delegate must claim only PaletteModel
     * items.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean = items[position] is PaletteModel

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as LoopViewHolder).bind(items[position] as PaletteModel)
    }

    @SuppressLint("ClickableViewAccessibility")
    internal class LoopViewHolder(
        parent: ViewGroup,
        private val loopNameProvider: LoopLabels,
        private val sizesCalculator: CellMetrics
    ) : BaseViewHolder(parent, R.layout.item_loop) {

        /**
         * Reading this before the first bind throws UninitializedPropertyAccessException.
         */
        lateinit var model: LoopModel

        private val previewView: PreviewIconView = itemView.findViewById(R.id.iv_preview)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private val numberView: TextView = itemView.findViewById(R.id.tv_number)

        fun bind(item: PaletteModel) {
            model = item.loop

            with(item.loop) {
                applySize()
                applyColor(type.color)
                setPreviewing(isPreviewing)

                numberView.text = number.toString()
                nameView.text = type.getName(loopNameProvider, item.isRockPack)
            }
        }

        private fun applyColor(color: LoopModel.Color2) {
            // A new drawable on every bind: a gradient from color.id to color.color, with corners
            // rounded by padding.
            itemView.background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(color.id, color.color)
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = sizesCalculator.padding
            }
        }

        private fun setPreviewing(isPreviewing: Boolean) {
            // Checked before visibility changes, so start runs only when an invisible preview
            // turns on; rebinding a preview that is already showing does not restart it.
            val startRequired = isPreviewing && previewView.visibility == View.INVISIBLE
            previewView.visibility = if (isPreviewing) View.VISIBLE else View.INVISIBLE
            if (startRequired) previewView.start()
            // Called on every bind that is not previewing, even when the preview was already
            // hidden.
            if (!isPreviewing) previewView.release()
        }

        private fun applySize() {
            val params = itemView.layoutParams
            val cellSize = sizesCalculator.cellSize

            // A cell size of -1 means none is set, so the default sizes are used
            if (cellSize == -1f) {
                // toInt truncates, so 48.7f becomes 48.
                params.height = sizesCalculator.slotSize.toInt()
                params.width = sizesCalculator.largeSize.toInt()
            } else {
                params.height = cellSize.toInt()
                params.width = sizesCalculator.trackWidth.toInt()
            }

            // Reassigning the params requests a new layout; changing the fields alone would not.
            itemView.layoutParams = params
        }
    }
}
