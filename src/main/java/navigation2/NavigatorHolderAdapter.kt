package navigation2

import bl.h_2
import bl.i_2

/**
 * Only removal is exposed through NavigatorRemover; setting needs this concrete adapter.
 */
class NavigatorHolderAdapter(private val navigatorHolder: i_2) : NavigatorRemover {
    override fun removeNavigator() {
        navigatorHolder.a()
    }

    fun setNavigator(navigator: h_2) {
        navigatorHolder.b(navigator)
    }
}
