/*
 * Builds the activity with an intent that carries the product under a key read from the app's
 * string resource, and runs it through setup. It then checks that the activity is finishing, the
 * text of the latest toast, and that a new CancelPurchaseStorage reads the product back as its
 * order token.
 */
package onboarding

import android.content.Intent
import app.billing2.CancelPurchaseStorage
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.inapplibrary.CancelPurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The manifest's CancelPurchaseActivity, started with a product extra, stores the
 * cancel request for the purchaser's next start, says so in a toast and finishes.
 */
@RunWith(RobolectricTestRunner::class)
class CancelPurchaseTest {

    @Test
    fun aProductExtraStoresTheCancelRequest() {
        val app = RuntimeEnvironment.getApplication()
        // The extra's key is taken from the string resource rather than written out here.
        val intent = Intent(app, CancelPurchaseActivity::class.java).putExtra(app.getString(R.string.inapp_library_sku_key), "1year3dtrial49.99")
        val activity = Robolectric.buildActivity(CancelPurchaseActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals("Well done! Launch the app for finish canceling.", ShadowToast.getTextOfLatestToast())
        val stored = CancelPurchaseStorage(app)
        assertTrue(stored.hasToken())
        assertEquals("1year3dtrial49.99", stored.orderToken)
    }
}
