/*
 * Fills in and wires the unlock-pack dialog layout from a root view and an argument Bundle. All
 * the work happens during construction. It reports the screen as shown, sets the texts, the cover
 * image and the drawn backgrounds, and then attaches click handlers. Each handler reports its
 * analytics event and then calls the reward or purchase callback with the pack id and category
 * name. Analytics is optional, and every report is skipped when it is null. Closing is not wired
 * here, so the owner sends that event through reportClose.
 */
package nornefen

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.getColorStateListCompat as getColorStateList2
import app.ui.util.getThemeColorStateList
import app.ui.util.setRippleBackground
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import dev.chrisbanes.insetter.applyInsetter
import kotlin.math.roundToInt
import loading.R

internal class NorneFenViewBinder(
    root: View,
    private val analytics: NorneFenAnalytics?,
    arguments: Bundle,
    onRewardClick: (Long, String) -> Unit,
    onPurchaseClick: (Long, String) -> Unit
) {

    private val rewardContainer = root.findViewById<View>(R.id.container_reward)
    /**
     * Both properties are declared above the init block, so they are set before it runs, and a
     * missing title becomes an empty string. Moving init above them would leave them null during
     * binding.
     */
    private val packTitle = arguments.getString("arg_unlock_pack_title").orEmpty()

    init {
        analytics?.reportScreenShown(packTitle)
        bindViews(root, arguments)
        bindClickListeners(root, arguments, onRewardClick, onPurchaseClick)
    }

    private fun bindClickListeners(
        root: View,
        arguments: Bundle,
        onRewardClick: (Long, String) -> Unit,
        onPurchaseClick: (Long, String) -> Unit
    ) {
        val purchaseContainer = root.findViewById<View>(R.id.container_purchase)
        // When the Bundle has no pack id, the default 1 is passed to both callbacks.
        val packId = arguments.getLong("arg_unlock_pack_id", 1)
        val categoryName = arguments.getString("arg_unlock_category_name").orEmpty()
        // The pack id and category name are read once at bind time and captured, and each click
        // reports to analytics before it calls the callback.
        purchaseContainer.setOnClickListener {
            analytics?.reportUnlockAllClicked(packTitle)
            onPurchaseClick(packId, categoryName)
        }
        rewardContainer.setOnClickListener {
            analytics?.reportWatchVideoClicked(packTitle)
            onRewardClick(packId, categoryName)
        }
    }

    /**
     * Builds the reward button's bordered look from two layers. The bottom layer is a rounded
     * rectangle with a bottom-left to top-right gradient between the two colors. The top layer is
     * a colorSecondary fill inset on every side, so only a rim of the gradient shows around it.
     */
    private fun createRewardBackground(context: Context): Drawable {
        val cornerRadius = context.resources.getDimension(R.dimen.medium_corner_size)
        // The value from dpToPx is rounded because setLayerInset only accepts whole pixels, which
        // become the rim's width.
        val strokeWidth = context.dpToPx(2f).roundToInt()
        val startColor = context.getColorCompat(R.color.outrageous_orange)
        val endColor = context.getColorCompat(R.color.neon_carrot)
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            intArrayOf(startColor, endColor)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
        }
        val colorDrawable = GradientDrawable().apply {
            setColor(context.getThemeColorStateList(R.attr.colorSecondary))
            this.cornerRadius = context.dpToPx(10f)
        }
        val layerDrawable = LayerDrawable(arrayOf(gradientDrawable, colorDrawable))

        // Index 1 is colorDrawable, the top layer, and shrinking it by strokeWidth on each side
        // exposes the gradient underneath as the border.
        layerDrawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)

        return layerDrawable
    }

    /**
     * Called once from init. It sets the title and genre, loads the cover, and draws the pull
     * handle, the circular play backdrop and the reward container background.
     */
    private fun bindViews(root: View, arguments: Bundle) {
        val context = root.context
        val viewPlayBackground = root.findViewById<View>(R.id.view_play_background)
        val viewPull: View = root.findViewById(R.id.view_pull)
        val tvPackName = root.findViewById<TextView>(R.id.tv_pack_name)
        val tvGenre = root.findViewById<TextView>(R.id.tv_pack_genre)
        val containerUnlock = root.findViewById<View>(R.id.container_unlock)

        // Keep the unlock container above the navigation bar
        containerUnlock.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }

        tvPackName.text = packTitle
        tvGenre.text = arguments.getString("arg_unlock_genre").orEmpty()
        loadCover(root, arguments)

        val cornerRadius = context.dpToPx(3f)
        val pullBackground = GradientDrawable().apply {
            this.cornerRadius = cornerRadius
            setColor(context.getColorStateList2(R.color.white_03))
        }
        viewPull.background = pullBackground

        val playBackground = ShapeDrawable(OvalShape()).apply {
            paint.color = context.getColorCompat(R.color.white_02)
        }
        viewPlayBackground.background = playBackground

        rewardContainer.setRippleBackground(createRewardBackground(context))
    }

    private fun loadCover(root: View, arguments: Bundle) {
        val context = root.context
        val ivCover = root.findViewById<ImageView>(R.id.iv_cover)
        val cover = arguments.getString("arg_unlock_pack_cover").orEmpty()
        val radius = context.resources.getDimension(R.dimen.small_corner_size).roundToInt()

        Glide.with(root)
            .load(Uri.parse("file:///android_asset$cover"))
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
            .into(ivCover)
    }

    /**
     * Sends the close event with next_action close and the same packTitle as the other events.
     * Nothing in this class calls it.
     */
    fun reportClose() {
        analytics?.reportCloseClicked(packTitle)
    }

}
