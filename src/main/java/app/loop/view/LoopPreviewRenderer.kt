/*
 * Draws one loop tile onto a Canvas: a fill shaped by the loop's fade type and volume, its number
 * at the top-left, its type name along the bottom, and a preview or mute badge. buildLoopPath
 * turns a model into a closed outline, and drawLoop paints that outline with a shader through its
 * fill helpers. drawFixedLoop instead draws a ready bitmap for the type. The text Paint and the
 * field Path are shared across calls, so each helper sets the paint fields it needs, and
 * positionMuteIcon must run before drawLoop can place the mute badge.
 */
package app.loop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import app.academy.FieldLoop
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader
import app.loop.color.LoopColors
import app.loop.color.LoopLabels
import app.loop.icon.LoopIconDrawer
import app.loop.model.LoopModel
import app.loop.model.LoopModel.FadeType
import app.loop.model.LoopModel.Type
import app.resources.AttrRes
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.FontResources
import app.ui.util.dpToPx
import app.ui.util.getColorCompat as getColorInt
import app.ui.util.getThemeColor as getThemeColor2
import app.ui.util.getTypeface
import app.ui.util.spToPx
import kotlin.collections.getValue

internal class LoopPreviewRenderer(
    context: Context,
    private val loopColorPalette: LoopColors,
    private val loopNameProvider: LoopLabels,
    private val previewIconDrawer: LoopIconDrawer,
) {

    private val startPadding = context.dpToPx(8f)
    private val textPadding = context.dpToPx(3f)
    private val numberTextSize = context.spToPx(15f)
    private val typeTextSize = context.spToPx(10f)
    private val textColor = context.getThemeColor2(AttrRes.colorOnPrimary)

    private val boldTypeface = context.getTypeface(FontResources.noto_sans_black)
    private val regularTypeface = context.getTypeface(FontResources.noto_sans_regular)

    private val muteIcon = DrawableLoader.getDrawable(context, DrawableRes.ic_mute_muted)!!.apply {
        setTint(context.getColorInt(ColorRes.white))
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorInt(ColorRes.white)
        typeface = boldTypeface
        textSize = numberTextSize
    }
    private val loopPath = Path()
    private val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Ascent is negative, so negating it puts the top of the number textPadding below the tile's
     * top edge; it is read while textPaint still has the bold face and number size.
     */
    private val numberBaseline: Float = -textPaint.fontMetrics.ascent + textPadding
    /**
     * Switches textPaint to the regular face and small size before reading descent, so this must
     * stay declared after numberBaseline; drawTypeName subtracts it from the tile height, leaving
     * the descent textPadding above the bottom.
     */
    private val typeBaseline: Float = textPaint.apply {
        typeface = regularTypeface
        textSize = typeTextSize
    }.let { textPaint.fontMetrics.descent + textPadding }

    /**
     * maxHeight is the shape's top y, with y growing downward: for loopHeight 100 and volume 60 it
     * is 100 − 60 = 40, at volume 100 it is 0, at volume 0 it is the bottom edge. An unmatched
     * fade type leaves the path empty after reset.
     */
    fun buildLoopPath(path: Path, loopWidth: Float, loopHeight: Float, loopModel: LoopModel) {
        val maxHeight = loopHeight - (loopModel.volumeLevel / 100f * loopHeight)
        path.reset()

        when (loopModel.fadeType) {
            FadeType.CONSTANT -> path.addConstantPath(loopWidth, loopHeight, maxHeight)
            FadeType.IN -> path.addInPath(loopWidth, loopHeight, maxHeight)
            FadeType.OUT -> path.addOutPath(loopWidth, loopHeight, maxHeight)
            else -> Unit
        }

        path.close()
    }

    private fun Path.addConstantPath(loopWidth: Float, loopHeight: Float, maxHeight: Float) {
        moveTo(0f, maxHeight)
        lineTo(loopWidth, maxHeight)
        lineTo(loopWidth, loopHeight)
        lineTo(0f, loopHeight)
    }

    /**
     * Triangle rising from the bottom-left corner to maxHeight at the right edge; addOutPath is
     * its mirror.
     */
    private fun Path.addInPath(loopWidth: Float, loopHeight: Float, maxHeight: Float) {
        moveTo(0f, loopHeight)
        lineTo(loopWidth, maxHeight)
        lineTo(loopWidth, loopHeight)
    }

    private fun Path.addOutPath(loopWidth: Float, loopHeight: Float, maxHeight: Float) {
        moveTo(0f, maxHeight)
        lineTo(loopWidth, loopHeight)
        lineTo(0f, loopHeight)
    }

    /**
     * Places an iconSize square in the bottom-right corner, inset by iconMargin: width 200, height
     * 100, size 24, margin 8 give left 168, top 68, right 192, bottom 92.
     */
    fun positionMuteIcon(loopWidth: Float, loopHeight: Float, iconSize: Float, iconMargin: Float) {
        val right = (loopWidth - iconMargin).toInt()
        val bottom = (loopHeight - iconMargin).toInt()
        val left = (loopWidth - iconSize - iconMargin).toInt()
        val top = (loopHeight - iconSize - iconMargin).toInt()
        muteIcon.bounds.set(left, top, right, bottom)
    }

    /**
     * save and restore keep the translation to xPos and loop.yPos from leaking into later draws.
     * getValue throws if the map has no bitmap for the type.
     */
    fun drawFixedLoop(
        canvas: Canvas,
        fixedLoopBitmaps: Map<Type, Bitmap>,
        xPos: Float,
        loopHeight: Float,
        loop: FieldLoop,
        isRockPack: Boolean,
    ) {
        canvas.save()
        canvas.translate(xPos, loop.yPos)

        val loopModel = loop.model

        val loopBitmap = fixedLoopBitmaps.getValue(loop.model.type)
        val textColor = LoopColors.accentColor(loopModel.type)
        val loopName = loopModel.type.getName(loopNameProvider, isRockPack)

        canvas.drawBitmap(loopBitmap, 0f, 0f, null)
        canvas.drawNumber(loopModel.number.toString(), textColor)
        canvas.drawTypeName(loopHeight, loopName, textColor)

        canvas.restore()
    }

    /**
     * Draws at the canvas's current origin, which the caller sets. The preview badge takes
     * precedence, and the mute badge shows only at volume zero or below.
     */
    fun drawLoop(
        canvas: Canvas,
        loopPath: Path,
        loopShader: Shader,
        loopHeight: Float,
        loopWidth: Float,
        loopModel: LoopModel,
        isRockPack: Boolean,
    ) {
        val loopTypeName = loopModel.type.getName(loopNameProvider, isRockPack)

        canvas.drawFill(loopPath, loopShader, loopHeight, loopWidth, loopModel)
        canvas.drawNumber(number = loopModel.number.toString(), textColor = textColor)
        canvas.drawTypeName(loopHeight, loopTypeName, textColor = textColor)

        when {
            loopModel.isPreviewing -> previewIconDrawer.draw(canvas)
            loopModel.volumeLevel <= 0 -> muteIcon.draw(canvas)
        }
    }

    private fun Canvas.drawFill(
        loopPath: Path,
        loopShader: Shader?,
        loopHeight: Float,
        loopWidth: Float,
        loopModel: LoopModel,
    ) {
        // Only CONSTANT at full volume fills the whole outline with the shader; CONSTANT at 50, IN
        // or OUT take the gradient branch so the shaded part shows the level.
        when {
            loopModel.fadeType != FadeType.CONSTANT || loopModel.volumeLevel < 100f ->
                drawGradientFill(loopPath, loopShader, loopHeight, loopWidth, loopModel)
            else ->
                drawSolidFill(loopPath, loopShader)
        }
    }

    private fun Canvas.drawSolidFill(loopPath: Path, loopShader: Shader?) {
        fillPaint.shader = loopShader
        drawPath(loopPath, fillPaint)
    }

    private fun Canvas.drawGradientFill(
        loopPath: Path,
        loopShader: Shader?,
        loopHeight: Float,
        loopWidth: Float,
        loopModel: LoopModel,
    ) {
        // A Paint's shader overrides its color, so it is cleared before painting the type's
        // background color.
        fillPaint.shader = null
        fillPaint.color = loopColorPalette.backgroundColor(loopModel.type)
        shaderPaint.shader = loopShader

        // Rebuilds the shared field path from the model, not the loopPath parameter, which stays
        // the tile outline.
        this@LoopPreviewRenderer.buildLoopPath(this@LoopPreviewRenderer.loopPath, loopWidth, loopHeight, loopModel)

        // The background fills the outline, then the volume shape is drawn with the shader,
        // clipped to the outline.
        drawPath(loopPath, fillPaint)
        clipPath(loopPath)
        drawPath(this@LoopPreviewRenderer.loopPath, shaderPaint)
    }

    /**
     * textPaint is shared with drawTypeName and left in the type-name style after construction, so
     * each call sets color, face and size.
     */
    private fun Canvas.drawNumber(number: String, textColor: Int) {
        textPaint.color = textColor
        textPaint.typeface = boldTypeface
        textPaint.textSize = numberTextSize
        drawText(number, startPadding, numberBaseline, textPaint)
    }

    private fun Canvas.drawTypeName(loopHeight: Float, text: String, textColor: Int) {
        textPaint.color = textColor
        textPaint.typeface = regularTypeface
        textPaint.textSize = typeTextSize
        drawText(text, startPadding, loopHeight - typeBaseline, textPaint)
    }
}
