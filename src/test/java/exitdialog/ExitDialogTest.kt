/*
 * Tests the exit dialog that ExitDialogUtils.show builds, on a bare AppCompat activity under
 * Robolectric. Each show gets a new Presenter whose promote and dismissDialog do nothing.
 * showAndClick shows the dialog, waits for Glide to finish its images, clicks one button and runs
 * the main looper. The test then checks the result of each button in turn: No closes the dialog,
 * More apps starts the store intent, and Yes finishes the activity.
 */
package exitdialog

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.bratazo.LanviTecResolver
import app.bratazo.PromoPlacement
import com.dradario.promo.lanvitec.LanviTecApp
import app.exitdialog.AppModel
import app.exitdialog.ExitDialogPresenter
import app.exitdialog.ExitDialogUtils
import app.exitdialog.StoreType
import beat.maker.studio.make.your.own.music.song.creator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import host.awaitGlideLoads
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Exit dialog as MainNavigator shows it at root back: No closes it, Yes finishes, More apps opens the store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExitDialogTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate because AppCompat needs an AppCompat theme in
            // place when the activity's window is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    // The same shape as MainNavigator's ExitDialog: no analytics needed here, nothing to dismiss.
    private class Presenter : ExitDialogPresenter(null, object : LanviTecResolver {
        override fun promote(donor: LanviTecApp, promoted: LanviTecApp, placement: PromoPlacement) = Unit
    }) {
        override fun dismissDialog() = Unit
    }

    private fun showAndClick(activity: HostActivity, button: Int): AlertDialog {
        ExitDialogUtils.show(activity, AppModel.BEATMAKER_GO, null, Presenter(), R.style.ThemeOverlay_Layers_Dialog_Exit)
        // getLatestDialog gives the dialog shown last, so each call checks the dialog it has just
        // opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The click waits until Glide has loaded the dialog's image, so the drawable assertion
        // after dismissal finds it set.
        awaitGlideLoads(listOf(dialog.window!!.decorView))
        dialog.getButton(button).performClick()
        // Idling runs the work the click posted to the main thread, such as dismissing the dialog
        // or starting an activity, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun buttonsCloseFinishOrOpenStore() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val no = showAndClick(activity, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(no.isShowing)
        assertNotNull(no.findViewById<ImageView>(R.id.exitDialogImageView)!!.drawable)
        assertFalse(activity.isFinishing)

        val store = Intent(Intent.ACTION_VIEW, Uri.parse(StoreType.GOOGLE_PLAY.developerUrl))
        // Registers an activity for the store's view intent, so the package manager resolves it
        // and the neutral button's start is recorded.
        shadowOf(activity.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        showAndClick(activity, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(store.data, shadowOf(activity).nextStartedActivity.data)

        // Yes runs on a second activity, whose isFinishing starts false, so its finishing is
        // checked apart from the first activity.
        val other = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        showAndClick(other, DialogInterface.BUTTON_POSITIVE)
        assertTrue(other.isFinishing)
    }
}
