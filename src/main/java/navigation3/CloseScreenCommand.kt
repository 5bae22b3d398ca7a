/*
 * Navigation command with no data, used to close a screen.
 */
package navigation3

import com.github.terrakok.cicerone.Command

object CloseScreenCommand : Command
