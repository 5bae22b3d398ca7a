package app.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget as c_2
import com.bumptech.glide.request.target.Target as h_2
import com.bumptech.glide.request.transition.Transition as b_2
import io.reactivex.Single as r_2
import io.reactivex.SingleEmitter as s_2
import io.reactivex.SingleOnSubscribe as u_2
import com.bumptech.glide.load.engine.DiskCacheStrategy as j_2
import io.reactivex.functions.Action as a_2

class GlideImageLoader(val context: Context) : ImageLoader {

    override fun preload(url: String) {
        Glide.with(context).downloadOnly().load(url).preload()
    }

    /**
     * The Glide request is kept in a shared ref so the action passed to f can clear it. It stays
     * null until a subscriber has started the load, hence the check.
     */
    override fun getImage(url: String): r_2<Bitmap> {
        val target = Ref.ObjectRef<h_2<*>>()
        return r_2.create(ImageSubscriber(target, url)).doOnDispose(a_2 {
            if (target.element != null) {
                Glide.with(context).clear(target.element)
            }
        })
    }

    private inner class ImageSubscriber(
        private val target: Ref.ObjectRef<h_2<*>>,
        private val url: String
    ) : u_2<Bitmap> {
        override fun subscribe(emitter: s_2<Bitmap>) {
            val options = com.bumptech.glide.request.RequestOptions.noTransformation().diskCacheStrategy(j_2.ALL) as com.bumptech.glide.request.RequestOptions
            target.element = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(BitmapTarget(emitter))
        }

        private inner class BitmapTarget(private val emitter: s_2<Bitmap>) :
            c_2<Bitmap>() {
            /**
             * A cleared or cancelled load ends the emitter with an error rather than leaving it
             * without a result.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                emitter.onError(IllegalStateException("Image was cleared or loading was cancelled"))
            }

            override fun onResourceReady(bitmap: Bitmap, transition: b_2<in Bitmap>?) {
                emitter.onSuccess(bitmap)
            }

            /**
             * A failed load reports the url in the error message.
             */
            override fun onLoadFailed(errorDrawable: Drawable?) {
                emitter.onError(IllegalStateException("Can't load image with url: $url"))
            }
        }
    }
}
