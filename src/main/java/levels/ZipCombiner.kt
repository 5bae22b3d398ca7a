/*
 * Despite its generic parameters, it casts its inputs to PackModel and Int and returns a
 * ShowPackCover effect.
 */
package levels

import app.academy.model2.PackEffect
import app.model.PackModel
import io.reactivex.functions.BiFunction
internal class ZipCombiner<T1 : Any, T2 : Any, R : Any> : BiFunction<T1, T2, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T1, u: T2): R = PackEffect.ShowPackCover((t as PackModel).imageUrl, u as Int) as R
}
