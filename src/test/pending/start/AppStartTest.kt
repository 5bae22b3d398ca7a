package start

import app.component3.ComponentInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Issue 4, job 1: Robolectric creates the manifest's Application, whose onCreate builds the
 * component graph and starts the app; the graph then answers a holder's request for the root
 * screen's component. App and core.AppComponent are named by string while they are not in the
 * build (see README.md), so this file compiles either way.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndTheComponentGraphAnswers() {
        assertEquals("com.dradario.layers.App", RuntimeEnvironment.getApplication().javaClass.name)

        val rootComponent: Any = ComponentInjector.getComponent(Class.forName("core.AppComponent"))
        val screenProvider = rootComponent.javaClass.getMethod("startScreenProvider").invoke(rootComponent)
        val startScreen = screenProvider.javaClass.getMethod("provideScreen").invoke(screenProvider)
        assertEquals("app.navigation.screens2.SplashScreen", startScreen.javaClass.name)
    }
}
