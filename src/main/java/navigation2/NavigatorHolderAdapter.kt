package navigation2

import com.github.terrakok.cicerone.Navigator as h_2
import com.github.terrakok.cicerone.NavigatorHolder as i_2

/**
 * Only removal is exposed through NavigatorRemover; setting needs this concrete adapter.
 */
class NavigatorHolderAdapter(private val navigatorHolder: i_2) : NavigatorSetter {
    override fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }

    fun setNavigator(navigator: h_2) {
        navigatorHolder.setNavigator(navigator)
    }
}
