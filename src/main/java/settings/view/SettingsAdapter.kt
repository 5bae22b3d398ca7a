/*
 * An adapter delegate that shows SettingsModel items from a mixed list as rows with a title and an
 * optional icon. Row taps are forwarded to onItemClicked. onCreateViewHolder builds a
 * SettingsViewHolder, and onBindViewHolder hands it the item at the position. The holder remembers
 * the last bound model, so its click listener, set once, always reports the item it currently
 * shows.
 */
package settings.view

import adapters.BaseViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import app.resources3.AttrResources
import app.resources3.DimenResources
import app.resources3.IdResources
import app.resources3.LayoutResources
import app.settings.model.SettingsModel
import app.ui.util.createRoundedDrawable
import app.ui.util.getThemeColorStateList
import app.ui.util.setRippleBackground

class SettingsAdapter(
  private val onItemClicked: (SettingsModel) -> Unit,
) : AdapterDelegate<List<Any>>() {
  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
    SettingsViewHolder(parent, onItemClicked)

  /**
   * This delegate claims only SettingsModel items, which is what lets onBindViewHolder cast without a check.
   */
  override fun isForViewType(items: List<Any>, position: Int): Boolean {
    return items[position] is SettingsModel
  }

  override fun onBindViewHolder(
    items: List<Any>,
    position: Int,
    holder: RecyclerView.ViewHolder,
    payloads: MutableList<Any>,
  ) {
    (holder as SettingsViewHolder).bind(items[position] as SettingsModel)
  }

  class SettingsViewHolder(
    parent: ViewGroup,
    onItemClicked: (SettingsModel) -> Unit,
  ) : BaseViewHolder(parent, LayoutResources.item_settings) {
    /**
     * Assigned in bind, so a click on a holder that was never bound would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var model: SettingsModel

    private val logoView: ImageView = itemView.findViewById(IdResources.iv_logo)
    private val titleView: TextView = itemView.findViewById(IdResources.tv_title)

    /**
     * The click listener and the rounded ripple background are set once per holder, not on every
     * bind, because the listener reads model at click time.
     */
    init {
      itemView.setOnClickListener {
        onItemClicked(model)
      }
      itemView.setRippleBackground(
        itemView.context.createRoundedDrawable(
          itemView.context.getThemeColorStateList(AttrResources.colorSurface),
          DimenResources.small_corner_size
        )
      )
    }

    fun bind(model: SettingsModel) {
      this.model = model
      titleView.text = model.text
      // Visibility is set on both branches because holders are recycled. A null icon uses GONE so
      // the title takes the freed space, and a non-null icon must restore VISIBLE.
      model.icon?.let {
        logoView.visibility = View.VISIBLE
        logoView.setImageDrawable(AppCompatResources.getDrawable(itemView.context, it))
      } ?: run { logoView.visibility = View.GONE }
    }
  }
}
