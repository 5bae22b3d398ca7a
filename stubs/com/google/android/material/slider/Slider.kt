// Stand-in for Material components' Slider (com.google.android.material, not served): a platform
// SeekBar over a float range (valueFrom..valueTo in stepSize steps) reporting value changes.
package com.google.android.material.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

open class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    fun interface OnChangeListener {
        fun onValueChange(slider: Slider, value: Float, fromUser: Boolean)
    }

    private val listeners = ArrayList<OnChangeListener>()

    var valueFrom: Float = 0f
        set(v) { field = v; updateMax() }
    var valueTo: Float = 1f
        set(v) { field = v; updateMax() }
    var stepSize: Float = 0f
        set(v) { field = v; updateMax() }

    var value: Float
        get() = valueFrom + progress * step()
        set(v) { progress = ((v - valueFrom) / step()).let { Math.round(it) } }

    init {
        // The range as the layout gives it (android:valueFrom, android:valueTo, android:stepSize).
        val ids = intArrayOf(android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.stepSize)
        val sorted = ids.sortedArray()
        context.obtainStyledAttributes(attrs, sorted).apply {
            valueTo = getFloat(sorted.indexOf(ids[1]), valueTo)
            valueFrom = getFloat(sorted.indexOf(ids[0]), valueFrom)
            stepSize = getFloat(sorted.indexOf(ids[2]), stepSize)
            recycle()
        }
        updateMax()
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listeners.forEach { it.onValueChange(this@Slider, value, fromUser) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    private fun step(): Float = if (stepSize > 0f) stepSize else (valueTo - valueFrom) / 1000f

    private fun updateMax() {
        max = Math.round((valueTo - valueFrom) / step())
    }

    fun addOnChangeListener(listener: OnChangeListener) {
        listeners.add(listener)
    }
}
