/*
 * Base promo screen that goes fullscreen and immersive on creation, then locks a sensor-based
 * orientation chosen from the launching intent's "orientation" extra.
 */
package promo.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import app.ui.util2.enableFullscreen
import app.ui.util2.enableImmersiveMode

internal abstract class OrientedPromoActivity : PromoActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableFullscreen()
        enableImmersiveMode()
        applyOrientation()
    }

    // Anything other than an explicit portrait request opens in landscape
    fun resolveOrientation(intent: Intent): Int {
        // The extra holds a Configuration orientation, but the result is an ActivityInfo screen
        // orientation; e.g. ORIENTATION_PORTRAIT becomes SENSOR_PORTRAIT, which lets the sensor
        // turn between both portrait directions.
        return when (intent.getIntExtra("orientation", -1)) {
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    fun applyOrientation() {
        requestedOrientation = resolveOrientation(intent)
    }
}
