/*
 * Hands each router a ScreenNavigator whose command buffer forwards to a navigator that only
 * records commands. The tests check the kind and target of what was recorded.
 */
package navigation

import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import navigation2.FlowRouterCommands
import navigation2.RouterCommands
import navigation2.Screen
import navigation5.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The commands that the app's routers hand their navigator. */
@RunWith(RobolectricTestRunner::class)
class ScreenCommandsTest {

    /**
     * Every navigator built in one test appends here, so the commands from both routers collect in
     * call order.
     */
    private val applied = mutableListOf<Command>()

    private fun navigator() = ScreenNavigator().also {
        it.commandBuffer.setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                applied += commands
            }
        })
    }

    /**
     * Only its screen key is read. Getting its fragment throws, so the test fails if any command
     * path asks for it.
     */
    private object Lesson : Screen {
        override val fragment: Fragment get() = throw UnsupportedOperationException()
    }

    @Test
    fun replaceScreenReplacesTheCurrentScreenOnBothRouters() {
        RouterCommands(navigator()).replaceScreen(Lesson)
        // The lambda passed here returns its argument unchanged.
        FlowRouterCommands(navigator()) { it }.replaceScreen(Lesson)
        assertEquals(2, applied.size)
        applied.forEach { assertEquals(Lesson.screenKey, (it as Replace).screen.screenKey) }
    }

    @Test
    fun backToRootGoesBackToTheFlowsFirstScreen() {
        FlowRouterCommands(navigator()) { it }.backToRoot()
        // A BackTo with a null screen goes back to the root of the chain.
        assertNull((applied.single() as BackTo).screen)
    }
}
