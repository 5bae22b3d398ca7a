/*
 * Builds a cross-promotion tracking URL for a promoted app from the donor app and placement, then
 * passes it with the promoted package name to ImpressionRequestTask. Nothing is sent while the
 * customer-id wait flag is set.
 */
package app.privatra

import android.content.Context
import app.bratazo.LanviTecResolver
import app.bratazo.PromoPlacement
import com.appsflyer.AppsFlyerProperties
import com.dradario.promo.lanvitec.LanviTecApp
import java.net.URLEncoder

internal class LanviTecSender(context: Context) : LanviTecResolver {

    /**
     * The application context keeps the background task from holding on to an activity.
     */
    private val appContext = context.applicationContext

    override fun promote(donor: LanviTecApp, promoted: LanviTecApp, placement: PromoPlacement) {
        // Skip while AppsFlyer waits for a customer id
        if (isCustomerIdWaiting()) return

        val lanviTecUrl = "https://app.appsflyer.com/${promoted.packageName}?pid=cross_promo"
        // Each entry becomes "&key=value" in insertion order; a null value is written as the text
        // null.
        val lanviTecParameters = buildParams(placement, donor)
            .entries.joinToString(separator = "") { "&${it.key}=${it.value}" }
        ImpressionRequestTask(appContext).execute(lanviTecUrl + lanviTecParameters, promoted.packageName)
    }

    private fun getAppsFlyerProperties(): AppsFlyerProperties = AppsFlyerProperties.getInstance()

    private fun isCustomerIdWaiting(): Boolean = getAppsFlyerProperties().getBoolean("waitForCustomerId", false)

    private fun buildParams(placement: PromoPlacement, donor: LanviTecApp): Map<String, String?> {
        return linkedMapOf<String, String?>().apply {
            put("c", donor.name)
            // Only the placement URL is URL-encoded; the other values are inserted as they are.
            put("af_sub1", URLEncoder.encode(placement.url, "UTF-8"))
            put("af_adset", placement.placementName)

            if (placement is PromoPlacement.CustomPlacement) {
                // The ad label is card_ followed by the identifier plus one.
                put("af_ad", "card_${placement.identifier + 1}")
            }
            if (placement is PromoPlacement.NamedPlacement) {
                put("af_ad", placement.identifier)
            }

            // af_siteid always comes last, after any af_ad entry.
            put("af_siteid", donor.packageName)
        }
    }
}
