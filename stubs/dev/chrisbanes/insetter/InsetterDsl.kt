// Stand-in for Chris Banes' Insetter (dev.chrisbanes.insetter, not served by any registry): the
// applyInsetter DSL. The window insets of the chosen types are added to the view's own padding or
// margins (as they were when applyInsetter was called), each time the insets are dispatched;
// consumed types are not passed on.
package dev.chrisbanes.insetter

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

@DslMarker
annotation class InsetterDslMarker

@InsetterDslMarker
class InsetterDsl internal constructor() {
    internal val rules = ArrayList<Pair<Int, InsetterApplyTypeDsl>>()
    internal var consume = false

    fun type(
        ime: Boolean = false,
        navigationBars: Boolean = false,
        statusBars: Boolean = false,
        systemGestures: Boolean = false,
        mandatorySystemGestures: Boolean = false,
        displayCutout: Boolean = false,
        captionBar: Boolean = false,
        tappableElement: Boolean = false,
        f: InsetterApplyTypeDsl.() -> Unit
    ) {
        var types = 0
        if (ime) types = types or WindowInsetsCompat.Type.ime()
        if (navigationBars) types = types or WindowInsetsCompat.Type.navigationBars()
        if (statusBars) types = types or WindowInsetsCompat.Type.statusBars()
        if (systemGestures) types = types or WindowInsetsCompat.Type.systemGestures()
        if (mandatorySystemGestures) types = types or WindowInsetsCompat.Type.mandatorySystemGestures()
        if (displayCutout) types = types or WindowInsetsCompat.Type.displayCutout()
        if (captionBar) types = types or WindowInsetsCompat.Type.captionBar()
        if (tappableElement) types = types or WindowInsetsCompat.Type.tappableElement()
        rules.add(types to InsetterApplyTypeDsl().apply(f))
    }

    fun consume(consume: Boolean) {
        this.consume = consume
    }
}

@InsetterDslMarker
class InsetterApplyTypeDsl internal constructor() {
    internal var paddingSides = 0
    internal var marginSides = 0
    internal var consume = false

    /** Consumes this block's inset types, so the view's children don't see them. */
    fun consume(consume: Boolean) {
        this.consume = consume
    }

    /** With no side named, all four sides. */
    fun padding(
        left: Boolean = false,
        top: Boolean = false,
        right: Boolean = false,
        bottom: Boolean = false,
        horizontal: Boolean = false,
        vertical: Boolean = false,
        animated: Boolean = false
    ): InsetterApplyTypeDsl {
        paddingSides = paddingSides or sides(left, top, right, bottom, horizontal, vertical)
        return this
    }

    /** With no side named, all four sides. */
    fun margin(
        left: Boolean = false,
        top: Boolean = false,
        right: Boolean = false,
        bottom: Boolean = false,
        horizontal: Boolean = false,
        vertical: Boolean = false,
        animated: Boolean = false
    ): InsetterApplyTypeDsl {
        marginSides = marginSides or sides(left, top, right, bottom, horizontal, vertical)
        return this
    }

    private fun sides(l: Boolean, t: Boolean, r: Boolean, b: Boolean, h: Boolean, v: Boolean): Int {
        var s = 0
        if (l || h) s = s or LEFT
        if (t || v) s = s or TOP
        if (r || h) s = s or RIGHT
        if (b || v) s = s or BOTTOM
        return if (s == 0) LEFT or TOP or RIGHT or BOTTOM else s
    }

    internal companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
    }
}

class Insetter internal constructor(private val dsl: InsetterDsl) {

    fun applyToView(view: View) {
        val padding = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
        val margin = lp?.let { intArrayOf(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) }
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val pad = padding.copyOf()
            val mar = margin?.copyOf()
            for ((types, rule) in dsl.rules) {
                val i = insets.getInsets(types)
                add(pad, i, rule.paddingSides)
                if (mar != null) add(mar, i, rule.marginSides)
            }
            v.setPadding(pad[0], pad[1], pad[2], pad[3])
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                if (mar != null) {
                    params.setMargins(mar[0], mar[1], mar[2], mar[3])
                    v.layoutParams = params
                }
            }
            if (dsl.consume) {
                WindowInsetsCompat.CONSUMED
            } else {
                dsl.rules.filter { it.second.consume }.fold(insets) { result, (types, _) ->
                    WindowInsetsCompat.Builder(result).setInsets(types, Insets.NONE).build()
                }
            }
        }
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view)
        } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(v)
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
    }

    private fun add(values: IntArray, insets: Insets, sides: Int) {
        if (sides and InsetterApplyTypeDsl.LEFT != 0) values[0] += insets.left
        if (sides and InsetterApplyTypeDsl.TOP != 0) values[1] += insets.top
        if (sides and InsetterApplyTypeDsl.RIGHT != 0) values[2] += insets.right
        if (sides and InsetterApplyTypeDsl.BOTTOM != 0) values[3] += insets.bottom
    }
}

fun View.applyInsetter(build: InsetterDsl.() -> Unit): Insetter =
    Insetter(InsetterDsl().apply(build)).also { it.applyToView(this) }
