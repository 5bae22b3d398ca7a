package start

import android.os.Looper
import android.view.View
import app.component3.ComponentInjector
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.root.ui.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * While the app reports loading through the root graph's loading listener,
 * RootActivity's loader is shown; it is hidden once loading ends. The loader follows the state
 * after a 200 ms debounce on Rx's clock, so the test waits that long before it runs the main
 * looper.
 */
@RunWith(RobolectricTestRunner::class)
class LoaderTest {

    @Test
    fun loaderIsShownWhileLoadingAndHiddenAfter() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val graph: app.component2.AppComponent = ComponentInjector.getComponent(app.component2.AppComponent::class.java)
        val loading = graph.getLoadingListener()
        val loader = activity.findViewById<View>(R.id.loader)

        loading.setLoading(true)
        settle()
        assertEquals(View.VISIBLE, loader.visibility)

        loading.setLoading(false)
        settle()
        assertEquals(View.GONE, loader.visibility)
    }

    private fun settle() {
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
