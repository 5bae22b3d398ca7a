/*
 * Singleton navigation target for my music; every fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.my_music.ui.MyMusicFragment
import navigation2.Screen

object MyMusicScreen : Screen {

    override val fragment: Fragment
        get() = MyMusicFragment()
}
