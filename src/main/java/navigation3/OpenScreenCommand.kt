/*
 * Navigation command carrying a fragment screen and an animation flag.
 */
package navigation3

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.FragmentScreen

class OpenScreenCommand(val screen: FragmentScreen, val withAnimation: Boolean) : Command
