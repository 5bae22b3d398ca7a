// Stand-in for Material components' ShapeAppearanceModel (com.google.android.material, not
// served): the four corner sizes of a rounded shape.
package com.google.android.material.shape

class ShapeAppearanceModel private constructor(
    val topLeftCornerSize: Float,
    val topRightCornerSize: Float,
    val bottomRightCornerSize: Float,
    val bottomLeftCornerSize: Float
) {

    constructor() : this(0f, 0f, 0f, 0f)

    fun withCornerSize(cornerSize: Float): ShapeAppearanceModel =
        ShapeAppearanceModel(cornerSize, cornerSize, cornerSize, cornerSize)

    fun toBuilder(): Builder = Builder(this)

    class Builder internal constructor(model: ShapeAppearanceModel) {
        private var topLeft = model.topLeftCornerSize
        private var topRight = model.topRightCornerSize
        private var bottomRight = model.bottomRightCornerSize
        private var bottomLeft = model.bottomLeftCornerSize

        fun setTopLeftCornerSize(cornerSize: Float): Builder = apply { topLeft = cornerSize }

        fun setTopRightCornerSize(cornerSize: Float): Builder = apply { topRight = cornerSize }

        fun setBottomRightCornerSize(cornerSize: Float): Builder = apply { bottomRight = cornerSize }

        fun setBottomLeftCornerSize(cornerSize: Float): Builder = apply { bottomLeft = cornerSize }

        fun build(): ShapeAppearanceModel = ShapeAppearanceModel(topLeft, topRight, bottomRight, bottomLeft)
    }
}
