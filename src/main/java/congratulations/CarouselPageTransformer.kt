/*
 * Lays out ViewPager2 pages as a carousel. Each page is pulled toward the centre in proportion to
 * its offset, its cover shrinks and drops, and its title and stars rise while the stars fade as
 * the page leaves the centre.
 */
package congratulations

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.resources2.IdRes
import app.ui.util.dpToPx
import kotlin.math.abs
import kotlin.ranges.coerceIn

internal class CarouselPageTransformer(
        context: Context,
        currentItemMargin: Int,
        nextItemVisibleMargin: Int
) : ViewPager2.PageTransformer {

    private val coverOffset = context.dpToPx(20f)
    private val textOffset = context.dpToPx(10f)
    /**
     * Pixel shift applied per page of offset to pull neighbours inward.
     */
    private val itemSpacing = currentItemMargin + nextItemVisibleMargin

    override fun transformPage(page: View, position: Float) {
        val title = page.findViewById<View>(IdRes.tv_title)
        val coverContainer = page.findViewById<View>(IdRes.container_cover)
        val starsContainer = page.findViewById<View>(IdRes.container_stars)
        val absPosition = abs(position)

        page.translationX = -itemSpacing * position

        // At position ±1 the cover scales to 0.9, moves 20dp down and the text moves 10dp up.
        // Scale is not clamped, so at 2 it is 0.8.
        val scale = 1 - (.1f * absPosition)
        coverContainer.scaleX = scale
        coverContainer.scaleY = scale
        coverContainer.translationY = coverOffset * absPosition
        title.translationY = -textOffset * absPosition
        starsContainer.translationY = -textOffset * absPosition
        // Clamped so pages further than one step away stay fully transparent instead of going
        // negative.
        starsContainer.alpha = (1 - absPosition).coerceIn(0f, 1f)
    }
}
