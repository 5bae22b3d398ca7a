/*
 * Turns an orientation request string into a screen orientation lock set through the controller.
 * "portrait" and "landscape" map straight to fixed constants. When device rotation is off, any
 * other string locks the screen to the orientation it shows now, worked out from the display
 * rotation and pixel size. Only when device rotation is on does "none" hand control back to the
 * sensor, and any other string then changes nothing.
 */
package app.draratix.coroutines

import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.Surface

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class SetOrientationProperties(private val orientation: String,
                                       private val controller: DraraTixBaseViewController,
                                       private val useDeviceRotation: Boolean) {
    suspend operator fun invoke() {
        if (orientation == "portrait") {
            controller.d.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else if (orientation == "landscape") {
            // Sensor landscape, unlike the fixed portrait lock above, still lets the device flip
            // between the two landscape directions.
            controller.d.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        } else if (!useDeviceRotation) {
            val activity = controller.b
            val rotation = activity.windowManager.defaultDisplay.rotation
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            // This local shadows the constructor's orientation string for the rest of the branch
            // and holds the ActivityInfo constant to apply.
            var orientation: Int

            // A portrait-shaped screen at rotation 0/180, or a landscape-shaped one at 90/270,
            // means the device's natural orientation is portrait.
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {

                // On a natural-portrait device, rotation 90 with 1920x1080 pixels gives LANDSCAPE,
                // and rotation 180 gives REVERSE_PORTRAIT.
                when (rotation) {
                    Surface.ROTATION_0 -> orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_90 -> orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_180 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    Surface.ROTATION_270 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else -> {
                        DraraTixLog.e("Unknown screen orientation. Defaulting to portrait.")
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            } else {

                // On a natural-landscape device, rotation 0 with 1280x800 pixels fails the test
                // above, so rotation 0 gives LANDSCAPE and rotation 90 gives PORTRAIT.
                when (rotation) {
                    Surface.ROTATION_0 -> orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_90 -> orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_180 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    Surface.ROTATION_270 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    else -> {
                        DraraTixLog.e("Unknown screen orientation. Defaulting to landscape.")
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }

            controller.d.setOrientation(orientation)
        } else if (orientation == "none") {
            controller.d.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        }
    }
}
