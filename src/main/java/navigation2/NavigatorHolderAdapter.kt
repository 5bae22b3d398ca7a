/*
 * Wraps Cicerone's NavigatorHolder. Only removeNavigator belongs to NavigatorSetter, so attaching
 * a navigator needs this concrete class.
 */
package navigation2

import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
class NavigatorHolderAdapter(private val navigatorHolder: NavigatorHolder) : NavigatorSetter {
    override fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }

    fun setNavigator(navigator: Navigator) {
        navigatorHolder.setNavigator(navigator)
    }
}
