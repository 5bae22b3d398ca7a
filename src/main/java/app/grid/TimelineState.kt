package app.grid

import app.academy.FieldColumn
import app.academy.FieldLoop
import app.loop.model.LoopModel

/**
 * Playback, scroll and drag state held as one mutable object; most fields are vars and are changed
 * in place.
 */
class TimelineState(
    val columns: Array<FieldColumn>,
    var virtualStartPos: Float,
    var timelinePos: Float,
    val loopStorage: LoopGrid,
    val fixedLoopStorage: AnimatedLoopGrid,
    var isRepeatEnabled: Boolean,
    var playEndPosition: Float,
    val currentPlayingLoops: Array<LoopModel>,
    var isPlaying: Boolean,
    var isAllowedToScroll: Boolean,
    var isAllowedToDragLoop: Boolean,
    var draggableLoopModel: LoopModel?,
    var draggableLoopXPos: Float,
    var draggableLoopYPos: Float,
    var clickedLoop: FieldLoop?
)
