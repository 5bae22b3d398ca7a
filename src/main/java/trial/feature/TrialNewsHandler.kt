/*
 * Carries out navigation for the route news built by TrialNewsReducer, using two routers, a
 * navigation provider that builds screens, and the bound activity for the FAQ. Composition routes
 * pick a destination by purchase source and tutorial flag. Store routes go back or reset the root,
 * Unknown goes back, and Web opens the FAQ page. Any other route, such as Onboarding or Failure,
 * is ignored.
 */
package trial.feature

import app.lifecycle2.ActivityHolder
import app.purchase.state.PurchaseRoute
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import com.dradario.layers.feature.onboarding.trial.ui.TrialFaqActivity
import faq.BaseFaqActivity as FaqActivity2
import io.reactivex.functions.Consumer
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import navigation6.NavigationRouter
import onboarding.PromoType2

class TrialNewsHandler(
    private val activityHolder: ActivityHolder,
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: NavigationRouter
) : Consumer<PurchaseRoute> {


    override fun accept(news: PurchaseRoute) {
        when (news) {
            is PurchaseRoute.Composition -> handleDeepLinkNews(news)
            is PurchaseRoute.Unknown -> closeRouter()
            is PurchaseRoute.Web -> openFaq(news.url)
            is PurchaseRoute.Store -> handleAcademyNews(news)
            else -> Unit
        }
    }

    private fun openFaq(url: String) {
        FaqActivity2.start(activityHolder.activityToBind, url, TrialFaqActivity::class.java, false)
    }

    private fun closeRouter() {
        router.goBack()
    }

    /**
     * ONBOADRING resets the root to the provider's current screen, and PREMIUM_PROMO replaces the
     * screen on the main router. ACADEMY goes through routeFlow, and any other source steps back.
     */
    private fun handleDeepLinkNews(news: PurchaseRoute.Composition) {
        when (news.purchaseSource) {
            PromoType2.ONBOADRING -> openOnboarding()
            PromoType2.PREMIUM_PROMO -> routePremiumPromo(news)
            PromoType2.ACADEMY -> routeFlow(news)
            else -> router.goBack()
        }
    }

    /**
     * isWithTutorial is true when the pack name is among the academy pack names. For example, with
     * academy packs A and B, pack B opens settings and pack C opens the pack screen.
     */
    private fun routeFlow(news: PurchaseRoute.Composition) {
        if (news.isWithTutorial) {
            openAcademy(news)
        } else {
            openPremiumFlow(news)
        }
    }

    /**
     * ONBOADRING resets the main router to the provider's root screen, while ACADEMY steps back
     * only on the flow router.
     */
    private fun handleAcademyNews(news: PurchaseRoute.Store) {
        when (news.purchaseSource) {
            PromoType2.ONBOADRING -> router.newRootScreen(navigationProvider.getRootScreen())
            PromoType2.ACADEMY -> flowRouter.goBack()
            else -> router.goBack()
        }
    }

    private fun openOnboarding() {
        router.newRootScreen(navigationProvider.getCurrentScreen())
    }

    /**
     * The literal false equals isWithTutorial here, since routeFlow calls this only when that flag
     * is false. The pack screen becomes the flow router's new root.
     */
    private fun openPremiumFlow(news: PurchaseRoute.Composition) {
        val packLaunchArgument = PackLaunchArgument(
            news.compositionContent.packId,
            news.compositionContent.packTitle,
            news.compositionContent.packName,
            news.compositionContent.categoryName,
            false,
            news.isWithTutorialAnimation
        )
        val packScreen = navigationProvider.openPackScreen(packLaunchArgument)
        flowRouter.newRootScreen(packScreen)
    }

    private fun openAcademy(news: PurchaseRoute.Composition) {
        val info = PackInfo(
            news.compositionContent.packId,
            news.compositionContent.levelNumber,
            news.compositionContent.packName,
            news.compositionContent.categoryName,
            news.compositionContent.packTitle
        )
        val settingsScreen = navigationProvider.openSettings(info)
        flowRouter.newRootScreen(settingsScreen)
    }

    /**
     * Unlike openPremiumFlow, this passes the tutorial flag through and replaces the current
     * screen on the main router with the wrapped pack screen.
     */
    private fun routePremiumPromo(news: PurchaseRoute.Composition) {
        val packLaunchArgument = PackLaunchArgument(
            news.compositionContent.packId,
            news.compositionContent.packTitle,
            news.compositionContent.packName,
            news.compositionContent.categoryName,
            news.isWithTutorial,
            news.isWithTutorialAnimation
        )
        val screen = navigationProvider.openPackScreen(packLaunchArgument)
        router.replaceScreen(navigationProvider.showScreen(screen))
    }
}
