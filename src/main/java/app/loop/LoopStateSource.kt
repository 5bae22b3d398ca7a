package app.loop

import app.loop.model.LoopModel
import io.reactivex.Observable as l_2

/**
 * Observable loop state: loops grouped by type, loop count and length.
 */
interface LoopStateSource {

    fun observeLoopsByType(): l_2<Map<LoopModel.Type, List<LoopModel>>>

    fun observeLoopCount(): l_2<Int>

    fun getLength(): l_2<Float>

}
