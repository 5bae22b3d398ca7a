package lanvitec

import android.app.Activity
import app.bratazo.LanviTecResolver
import app.ui.util2.openViewUri
import logging.LogSink
import promo4.PromoAction

/**
 * Click action of a cross-promo campaign: opens the promoted app's store URL, then closes the
 * promo.
 */
class UrlPromo(
        private val logger: LogSink,
        private val lanviTec: LanviTecResolver,
        private val url: String
) : PromoAction {

    override fun perform(activity: Activity, closePromo: () -> Unit) {
        logger.debug("UrlPromo", "Opening promoted app url: $url")
        activity.openViewUri(url)
        closePromo()
    }
}
