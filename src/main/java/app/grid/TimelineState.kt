/*
 * Plain holder for a timeline grid's state: columns, scroll offsets, both loop grids, repeat and
 * play-end settings, playing models, scroll and drag permissions, and the current loop with its
 * position.
 */
package app.grid

import app.academy.FieldColumn
import app.academy.FieldLoop
import app.loop.model.LoopModel

class TimelineState(
    val columns: Array<FieldColumn>,
    var scrollOffset: Float,
    var currentOffset: Float,
    val loopStorage: LoopGrid,
    val fixedLoopStorage: AnimatedLoopGrid,
    var isRepeatEnabled: Boolean,
    var playEndPosition: Float,
    val playingModels: Array<LoopModel?>,
    var isPlaying: Boolean,
    var isAllowedToScroll: Boolean,
    var isAllowedToDragLoop: Boolean,
    var currentModel: LoopModel?,
    var currentLoopX: Float,
    var currentLoopY: Float,
    var currentLoop: FieldLoop?
)
