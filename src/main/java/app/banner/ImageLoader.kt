package app.banner

import android.graphics.Bitmap
import io.reactivex.Single
/**
 * preload only starts a load, while getImage delivers the bitmap through Single.
 */
interface ImageLoader {
    fun preload(url: String)
    fun getImage(url: String): Single<Bitmap>
}
