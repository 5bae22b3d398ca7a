package navigation3

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Shows the given screen as the new root, over whatever the back stack holds.
 */
class BackToCommand(val screen: FragmentScreen) : Command
