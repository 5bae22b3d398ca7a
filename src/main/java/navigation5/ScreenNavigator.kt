/*
 * A router that turns navigation requests into command batches and hands each batch to its command
 * buffer through executeOrQueue. Every public method goes through that one entry point, so callers
 * never touch the buffer directly. Several methods pass two commands in one vararg call, so the
 * pair reaches the buffer together as one batch.
 */
package navigation5

import app.navigation3.CommandBuffer
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.BaseRouter
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen
import navigation3.BackToCommand
import navigation3.CloseScreenCommand
import navigation3.OpenScreenCommand
import navigation3.ScreenNavigationCommands

class ScreenNavigator : BaseRouter() {
    val commandBuffer: CommandBuffer = CommandBuffer()

    /**
     * A null screen is passed through to BackTo as is.
     */
    fun navigateTo(screen: Screen?) {
        executeOrQueue(BackTo(screen))
    }

    fun replaceWithBackTo(backToScreen: Screen, replaceWithScreen: Screen) {
        // Passes both screens to a single command object rather than to two separate commands.
        executeOrQueue(ScreenNavigationCommands(backToScreen, replaceWithScreen))
    }

    fun executeOrQueue(vararg commands: Command) {
        // The spread keeps the caller's order, so the commands arrive in the order given.
        commandBuffer.executeOrQueue(*commands)
    }

    fun navigateBack() {
        executeOrQueue(Back())
    }

    fun exitApp() {
        executeOrQueue(CloseScreenCommand)
    }

    fun replaceScreen(screen: Screen) {
        executeOrQueue(Forward(screen))
    }

    fun setRootScreen(screen: Screen) {
        // The null-target BackTo always goes first and the screen command second, in a single batch
        // so they are never split.
        executeOrQueue(BackTo(null), Replace(screen))
    }

    fun setRootDialog(screen: com.github.terrakok.cicerone.androidx.FragmentScreen) {
        // Uses the same clear-to-root step as setRootScreen, followed by the dialog command.
        executeOrQueue(BackTo(null), BackToCommand(screen))
    }

    fun showDialog(screen: com.github.terrakok.cicerone.androidx.FragmentScreen, withAnimation: Boolean) {
        // withAnimation is carried inside the command; the router itself does not act on it.
        executeOrQueue(OpenScreenCommand(screen, withAnimation))
    }

    fun openScreen(screen: Screen) {
        executeOrQueue(Replace(screen))
    }
}
