/*
 * Maps the size bucket of the device's screen layout to a lowercase name.
 */
package purchase.analytics

import android.content.Context
import android.content.res.Configuration

/**
 * Names the device's screen size class, as Android buckets it.
 */
object ScreenInfo {

    /**
     * The mask keeps only the size bits of screenLayout; any other size value, such as
     * SCREENLAYOUT_SIZE_UNDEFINED, gives "undefined".
     */
    fun screenName(context: Context): String =
        when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "undefined"
        }
}
