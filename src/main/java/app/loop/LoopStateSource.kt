/*
 * Exposes loop state as RxJava streams: loops grouped by type, loop count and length.
 */
package app.loop

import app.loop.model.LoopModel
import io.reactivex.Observable

interface LoopStateSource {

    fun observeLoopsByType(): Observable<Map<LoopModel.Type, List<LoopModel>>>

    fun observeLoopCount(): Observable<Int>

    fun getLength(): Observable<Float>

}
