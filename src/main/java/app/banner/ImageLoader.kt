package app.banner

import android.graphics.Bitmap
import io.reactivex.Single as r_2

/**
 * preload only starts a load, while getImage delivers the bitmap through r_2.
 */
interface ImageLoader {
    fun preload(url: String)
    fun getImage(url: String): r_2<Bitmap>
}
