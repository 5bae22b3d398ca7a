package navigation2

import androidx.fragment.app.Fragment
import java.io.Serializable

interface Screen : Serializable {
    fun getFragment(): Fragment
    /**
     * The default key is the implementing class name, so instances of one class share it.
     */
    fun getScreenKey(): String = this::class.java.name
}
