// Stand-ins for Glide's bitmap transformations (com.bumptech.glide, not served): FitCenter,
// CenterCrop, RoundedCorners and CircleCrop, drawing the source bitmap into a new one.
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Transformation

abstract class BitmapTransformation : Transformation<Bitmap>

class FitCenter : BitmapTransformation() {
    override fun transform(resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = minOf(outWidth.toFloat() / resource.width, outHeight.toFloat() / resource.height)
        val width = (resource.width * scale).toInt().coerceAtLeast(1)
        val height = (resource.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(resource, width, height, true)
    }
}

class CenterCrop : BitmapTransformation() {
    override fun transform(resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = maxOf(outWidth.toFloat() / resource.width, outHeight.toFloat() / resource.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((outWidth - resource.width * scale) / 2f, (outHeight - resource.height * scale) / 2f)
        }
        val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(resource, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}

class RoundedCorners(private val roundingRadius: Int) : BitmapTransformation() {
    override fun transform(resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = Bitmap.createBitmap(resource.width, resource.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, resource.width.toFloat(), resource.height.toFloat())
        Canvas(result).drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        return result
    }
}

class CircleCrop : BitmapTransformation() {
    override fun transform(resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(resource.width, resource.height)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(Matrix().apply { setTranslate(-(resource.width - size) / 2f, -(resource.height - size) / 2f) })
            }
        }
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return result
    }
}
