/*
 * Drives RootActivity through Robolectric's create, start and resume cycle, drains the main
 * looper, then checks which fragment holds root_container.
 */
package start

import android.os.Looper
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.splash.ui.SplashFragment
import com.dradario.layers.root.ui.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * RootActivity starts as Android starts it and opens the start screen (the
 * splash) in its root_container.
 */
@RunWith(RobolectricTestRunner::class)
class RootScreenTest {

    @Test
    fun rootActivityOpensTheStartScreen() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // Runs work posted during startup, such as an asynchronous fragment commit, before the
        // container is inspected.
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.root_container)
        // An empty container gives null here, which fails the equality check instead of throwing.
        assertEquals(SplashFragment::class.java, shown?.javaClass)
    }
}
