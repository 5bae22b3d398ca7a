package start

import app.component3.ComponentInjector
import app.navigation.screens2.SplashScreen
import com.dradario.layers.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric creates the manifest's Application, whose onCreate builds the
 * component graph and starts the app; the graph then answers a holder's request for the root
 * screen's component, whose start screen is the splash.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndTheComponentGraphAnswers() {
        assertEquals(App::class.java, RuntimeEnvironment.getApplication().javaClass)

        val rootComponent: core.AppComponent = ComponentInjector.getComponent(core.AppComponent::class.java)
        assertTrue(rootComponent.startScreenProvider().provideScreen() is SplashScreen)
    }
}
