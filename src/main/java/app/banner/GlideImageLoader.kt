package app.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import o4.c_2
import o4.h_2
import p4.b_2
import sv.r_2
import sv.s_2
import sv.u_2
import x3.j_2
import yv.a_2

class GlideImageLoader(val context: Context) : ImageLoader {

    override fun preload(url: String) {
        Glide.with(context).n().x0(url).A0()
    }

    /**
     * The Glide request is kept in a shared ref so the action passed to f can clear it. It stays
     * null until a subscriber has started the load, hence the check.
     */
    override fun getImage(url: String): r_2<Bitmap> {
        val target = Ref.ObjectRef<h_2<*>>()
        return r_2.e(ImageSubscriber(target, url)).f(a_2 {
            if (target.element != null) {
                Glide.with(context).m(target.element)
            }
        })
    }

    private inner class ImageSubscriber(
        private val target: Ref.ObjectRef<h_2<*>>,
        private val url: String
    ) : u_2<Bitmap> {
        override fun a(emitter: s_2<Bitmap>) {
            val options = n4.h_2.h0().g(j_2.a) as n4.h_2
            target.element = Glide.with(context)
                .g()
                .x0(url)
                .a(options)
                .p0(BitmapTarget(emitter))
        }

        private inner class BitmapTarget(private val emitter: s_2<Bitmap>) :
            c_2<Bitmap>() {
            /**
             * A cleared or cancelled load ends the emitter with an error rather than leaving it
             * without a result.
             */
            override fun d(placeholder: Drawable?) {
                emitter.onError(IllegalStateException("Image was cleared or loading was cancelled"))
            }

            override fun a(bitmap: Bitmap, transition: b_2<in Bitmap>?) {
                emitter.onSuccess(bitmap)
            }

            /**
             * A failed load reports the url in the error message.
             */
            override fun j(errorDrawable: Drawable?) {
                emitter.onError(IllegalStateException("Can't load image with url: $url"))
            }
        }
    }
}
