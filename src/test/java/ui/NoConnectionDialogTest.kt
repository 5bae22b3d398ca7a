/*
 * Hosts the dialog in a bare AppCompat activity under a plain Application, so the app's own
 * application class is never started. It shows the dialog with a string resource, checks that the
 * description view holds that string, clicks close and checks that the tagged fragment is gone.
 * Each fragment change is followed by idling the main looper before anything is checked.
 */
package ui

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.common.ui.dialog.connection.NoConnectionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The no-connection dialog as the packs and academy screens show it: the message, then close. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoConnectionDialogTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat widgets need an AppCompat theme, and it has to be set before
            // super.onCreate inflates anything.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun showsTheMessageAndCloses() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        NoConnectionDialog.newInstance(R.string.gdpr_terms).show(activity.supportFragmentManager, "no_connection")
        // show() commits its transaction asynchronously, so the looper is idled first; without
        // this the tag lookup would give null and the cast would fail.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("no_connection") as NoConnectionDialog
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.gdpr_terms), view.findViewById<TextView>(R.id.tv_description).text.toString())

        view.findViewById<android.view.View>(R.id.btn_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("no_connection"))
    }
}
