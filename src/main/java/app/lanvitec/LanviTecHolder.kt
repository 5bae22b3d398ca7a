/*
 * Runs an offer-wall screen. init pads the container for the navigation bar, attaches a
 * store-opening handler to each promo image and to the visit-all row, and then reports a show
 * event. Every promo and visit-all tap records a tap before leaving for the store. Close records a
 * close event, then passes promoRepository's root screen to router.newRootScreen.
 */
package app.lanvitec

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import app.di4.AppComponent
import app.offerwall.OfferwallAnalytics
import app.ui.util.openUrl
import app.ui.util.openUrl as openUrlOrElse
import com.dradario.promo.lanvitec.LanviTecApp
import dev.chrisbanes.insetter.applyInsetter
import promo5.LanviTecAppList
import resources.R

class LanviTecHolder(
    root: View,
    component: AppComponent,
) {
    private val router = component.network
    private val promoRepository = component.dispatcher
    private val analytics: OfferwallAnalytics = component.downloadRepository

    /**
     * The context is captured once from root and reused by every store opener after construction.
     */
    private val context = root.context

    init {
        setupOfferWall(root)
        bindPromoButtons(root)
        // The show event is reported once per holder, after all listeners are attached.
        analytics.trackShow()
    }

    private fun bindPromoButtons(root: View) {
        val closeButton = root.findViewById<ImageView>(R.id.iv_close)
        val visitAll = root.findViewById<View>(R.id.view_visit_all)

        root.bindPromo(R.id.iv_loop_maker, LanviTecAppList.getLoopMakerPro())
        root.bindPromo(R.id.iv_beat_maker, LanviTecApp.BeatMakerGo)
        root.bindPromo(R.id.iv_we_drum, LanviTecApp.WeDrum)
        root.bindPromo(R.id.iv_piano_crush, LanviTecApp.PianoCrush)
        root.bindPromo(R.id.iv_jambl, LanviTecAppList.getJambl())
        root.bindPromo(R.id.iv_piano, LanviTecApp.Piano)
        root.bindPromo(R.id.iv_guitar, LanviTecApp.Guitar)
        root.bindPromo(R.id.iv_dj_it, LanviTecAppList.getDjIt())
        root.bindPromo(R.id.iv_guitar_play, LanviTecApp.GuitarPlay)

        closeButton.setOnClickListener {
            closeOfferWall()
        }

        visitAll.setOnClickListener {
            analytics.trackTap()
            openDeveloperPage()
        }
    }

    private fun setupOfferWall(root: View) {
        val offerWallContainer = root.findViewById<ViewGroup>(R.id.offer_wall_container)
        offerWallContainer.applyInsetter {
            // Navigation-bar insets are added as padding, so the container's content stays clear
            // of the system bar.
            type(navigationBars = true) {
                padding()
            }
        }
    }

    private fun closeOfferWall() {
        analytics.trackClose()
        router.newRootScreen(promoRepository.getRootScreen())
    }

    // Falls back to the web store page when the market link can't be opened
    private fun openAppPage(packageName: String) {
        context.openUrlOrElse("market://details?id=$packageName") {
            context.openUrl("https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /**
     * This uses the same market-first, web-second order as openAppPage, applied to the developer
     * listing for developerId.
     */
    private fun openDeveloperPage() {
        val developerId = "YOUR_DEVELOPER_ID"
        context.openUrlOrElse("market://dev?id=$developerId") {
            context.openUrl("https://play.google.com/store/apps/dev?id=$developerId")
        }
    }

    /**
     * As an extension on root, the function resolves viewId within root. Each listener captures
     * its own app's packageName.
     */
    private fun View.bindPromo(@IdRes viewId: Int, lanviTecApp: LanviTecApp) {
        findViewById<View>(viewId).setOnClickListener {
            analytics.trackTap()
            openAppPage(lanviTecApp.packageName)
        }
    }
}
