package navigation5

import app.navigation3.CommandBuffer
import com.github.terrakok.cicerone.Back as a_2
import com.github.terrakok.cicerone.BackTo as b_2
import com.github.terrakok.cicerone.BaseRouter as c_2
import com.github.terrakok.cicerone.Command as e_2
import com.github.terrakok.cicerone.Forward as g_2
import com.github.terrakok.cicerone.Replace as j_2
import com.github.terrakok.cicerone.Screen as l_2
import navigation3.BackToCommand
import navigation3.CloseScreenCommand
import navigation3.OpenScreenCommand
import navigation3.ScreenNavigationCommands

/**
 * Every public call becomes one executeCommands call, so commands passed together reach
 * commandBuffer in one batch and in order.
 */
class ScreenNavigator : c_2() {
    val commandBuffer: CommandBuffer = CommandBuffer()

    /**
     * A null screen is passed through to b_2 as is.
     */
    fun navigateTo(screen: l_2?) {
        executeOrQueue(b_2(screen))
    }

    fun replaceWithBackTo(backToScreen: l_2, replaceWithScreen: l_2) {
        executeOrQueue(ScreenNavigationCommands(backToScreen, replaceWithScreen))
    }

    fun executeOrQueue(vararg commands: e_2) {
        commandBuffer.executeOrQueue(*commands)
    }

    fun navigateBack() {
        executeOrQueue(a_2())
    }

    fun exitApp() {
        executeOrQueue(CloseScreenCommand)
    }

    fun replaceScreen(screen: l_2) {
        executeOrQueue(g_2(screen))
    }

    fun setRootScreen(screen: l_2) {
        // The null-target b_2 always goes first and the screen command second, in a single batch
        // so they are never split.
        executeOrQueue(b_2(null), j_2(screen))
    }

    fun setRootDialog(screen: com.github.terrakok.cicerone.androidx.FragmentScreen) {
        executeOrQueue(b_2(null), BackToCommand(screen))
    }

    fun showDialog(screen: com.github.terrakok.cicerone.androidx.FragmentScreen, withAnimation: Boolean) {
        executeOrQueue(OpenScreenCommand(screen, withAnimation))
    }

    fun openScreen(screen: l_2) {
        executeOrQueue(j_2(screen))
    }
}
