/*
 * A serializable screen; by default, instances of one class share the same key.
 */
package navigation2

import androidx.fragment.app.Fragment
import java.io.Serializable

interface Screen : Serializable {
    val fragment: Fragment
    val screenKey: String get() = this::class.java.name
}
