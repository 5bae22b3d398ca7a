/*
 * Loads images with Glide: preload only warms the cache, while getImage wraps a bitmap load in an
 * RxJava Single. The Glide target made on subscribe is stored in a shared Ref so that the dispose
 * action can clear it. Clearing cancels the load, and the target then reports it as an error.
 */
package app.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.functions.Action
class GlideImageLoader(val context: Context) : ImageLoader {

    override fun preload(url: String) {
        Glide.with(context).downloadOnly().load(url).preload()
    }

    override fun getImage(url: String): Single<Bitmap> {
        // Shared between the subscribe code and the dispose action; it stays null until a
        // subscriber arrives, so disposing before that clears nothing.
        val target = Ref.ObjectRef<Target<*>>()
        return Single.create(ImageSubscriber(target, url)).doOnDispose(Action {
            if (target.element != null) {
                Glide.with(context).clear(target.element)
            }
        })
    }

    private inner class ImageSubscriber(
        private val target: Ref.ObjectRef<Target<*>>,
        private val url: String
    ) : SingleOnSubscribe<Bitmap> {
        override fun subscribe(emitter: SingleEmitter<Bitmap>) {
            // No transformation is applied and all disk data is cached, so repeated requests for
            // the same URL can be served from cache.
            val options = com.bumptech.glide.request.RequestOptions.noTransformation().diskCacheStrategy(DiskCacheStrategy.ALL) as com.bumptech.glide.request.RequestOptions
            target.element = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(BitmapTarget(emitter))
        }

        private inner class BitmapTarget(private val emitter: SingleEmitter<Bitmap>) :
            CustomTarget<Bitmap>() {
            /**
             * Called when the request is cleared, for example by the dispose action, and turns
             * that into an error on the Single.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                emitter.onError(IllegalStateException("Image was cleared or loading was cancelled"))
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                emitter.onSuccess(bitmap)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                emitter.onError(IllegalStateException("Can't load image with url: $url"))
            }
        }
    }
}
