package start

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import beat.maker.studio.make.your.own.music.song.creator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 4, job 2: RootActivity starts as Android starts it and opens the start screen (the
 * splash) in its root_container. RootActivity is named by string while it is not in the build.
 */
@RunWith(RobolectricTestRunner::class)
class RootScreenTest {

    @Test
    fun rootActivityOpensTheStartScreen() {
        @Suppress("UNCHECKED_CAST")
        val rootClass = Class.forName("com.dradario.layers.root.ui.RootActivity") as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(rootClass).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.root_container)
        assertEquals("com.dradario.layers.feature.splash.ui.SplashFragment", shown?.javaClass?.name)
    }
}
