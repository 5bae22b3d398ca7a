/*
 * Declares loop playback control: prepare/release lifecycle, asynchronous pack and composition
 * loading as Completables, segment setup and lookup, loop model updates, stop, reset and loop
 * count.
 */
package app.loop

import app.loop.model.Composition
import app.loop.model.LoopModel
import io.reactivex.Completable
interface LoopEngine {

    fun prepare()
    fun release()

    fun initSegments(initialSegments: IntArray)
    fun setSegments(loops: Array<out LoopModel?>, segments: IntArray)
    fun loadPack(packName: String): Completable
    fun loadComposition(composition: Composition): Completable
    fun getCurrentSegment(): Int
    fun indexOfLoop(loop: LoopModel): Int

    fun updateLoopModel(model: LoopModel)
    fun stopPlayback()
    fun reset()
    fun setLoopCount(count: Int)

}
