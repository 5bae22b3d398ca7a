/*
 * Hosts a wrapped screen inside the my-music flow fragment and reports the inner screen's key as
 * its own.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.root.ui.MyMusicFlowFragment
import navigation2.Screen

class MyMusicFlowScreen(private val screen: Screen) : Screen {

    override val screenKey: String
        get() = screen.screenKey

    override val fragment: Fragment
        get() = MyMusicFlowFragment.newInstance(screen)
}
