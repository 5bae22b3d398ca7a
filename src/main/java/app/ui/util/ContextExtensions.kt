/*
 * Helpers on Context that convert dp and sp to pixels and load colors, drawables, fonts and color
 * state lists from resources or the theme. They also open a URL with an ACTION_VIEW intent and
 * build MaterialShapeDrawable backgrounds. getThemeColorStateList builds on getThemeColor, and
 * both shape builders read the corner dimension before filling the shape with a color state list.
 */
package app.ui.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp on a 480 dpi screen gives 10 * 3 = 30
 * px.
 */
fun Context.dpToPx(dp: Float): Float {
    return (dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
}

/**
 * applyDimension with the sp unit applies the display's font scaling, so the result follows the
 * user's text size setting.
 */
fun Context.spToPx(sp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        resources.displayMetrics
    )
}

fun Context.getColorCompat(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.getDrawableCompat(drawableRes: Int): Drawable {
    // The non-null assertion throws if the resource yields no drawable.
    return ContextCompat.getDrawable(this, drawableRes)!!
}

@SuppressLint("Recycle")
fun Context.getThemeColor(themeAttrRes: Int): Int {
    val typedArray = obtainStyledAttributes(intArrayOf(themeAttrRes))
    // The second argument is the color returned when the attribute does not resolve to a color in
    // the current theme.
    val color = typedArray.getColor(0, 0xFFFF00FF.toInt())
    typedArray.recycle()

    return color
}

fun Context.getThemeColorStateList(themeAttrRes: Int): ColorStateList {
    val colorInt = getThemeColor(themeAttrRes)

    return ColorStateList.valueOf(colorInt)
}

/**
 * NEW_TASK lets this start from a non-Activity context; only ActivityNotFoundException is caught,
 * and the fallback runs only in that case.
 */
fun Context.openUrl(url: String, activityNotFoundFallback: (() -> Unit)? = null) {
    try {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (exception: ActivityNotFoundException) {
        activityNotFoundFallback?.invoke()
    }
}

inline fun Context.createRoundedDrawable(backgroundStateList: ColorStateList, cornerRes: Int): MaterialShapeDrawable {
    val cornerSize = resources.getDimension(cornerRes)

    val cornerShape = ShapeAppearanceModel().withCornerSize(cornerSize)
    return MaterialShapeDrawable(cornerShape).apply {
        setFillColor(backgroundStateList)
    }
}

inline fun Context.createCorneredShapeDrawable(
    cornerSizeRes: Int,
    colorList: ColorStateList,
    builderBlock: ShapeAppearanceModel.Builder.(Float) -> Unit
): MaterialShapeDrawable {
    val cornerSize = resources.getDimension(cornerSizeRes)

    val shape = with(ShapeAppearanceModel()) {
        toBuilder().apply {
            // builderBlock gets the resolved corner size in pixels and decides which corners use
            // it.
            builderBlock(this, cornerSize)
        }.build()
    }

    return MaterialShapeDrawable(shape).apply {
        setFillColor(colorList)
    }
}

fun Context.getTypeface(fontRes: Int): Typeface = ResourcesCompat.getFont(this, fontRes)!!

fun Context.getColorStateListCompat(colorRes: Int): ColorStateList = AppCompatResources.getColorStateList(this, colorRes)
