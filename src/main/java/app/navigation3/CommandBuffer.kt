/*
 * Queues navigation command batches while no navigator is attached and replays them, in arrival
 * order, once setNavigator supplies one; while a navigator is attached, executeOrQueue passes each
 * batch straight to it.
 */
package app.navigation3

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder

/**
 * Queues navigation commands until a navigator is attached.
 */
class CommandBuffer : NavigatorHolder {

    private val pendingCommands = mutableListOf<Array<out Command>>()
    private var navigator: Navigator? = null

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        for (command in pendingCommands) {
            navigator.applyCommands(command)
        }
        // A MainNavigator's pendingCommand is set by handleBack and cleared only after showScreen
        // commits, so a back command left unfinished before committing is applied again here after
        // the queued batches.
        if (navigator is MainNavigator) {
            navigator.pendingCommand?.let {
                navigator.applyCommands(arrayOf(it))
            }
        }
        pendingCommands.clear()
    }

    override fun removeNavigator() {
        navigator = null
    }

    /**
     * Each call is stored as one array, so a batch is replayed together just as it would have been
     * applied live.
     */
    fun executeOrQueue(vararg commands: Command) {
        val currentNavigator = navigator
        if (currentNavigator != null) {
            currentNavigator.applyCommands(commands)
        } else {
            pendingCommands.add(commands)
        }
    }

}
