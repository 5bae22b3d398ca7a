/*
 * Consumes PaywallState news as an RxJava Consumer and turns five variants into navigation or
 * analytics calls; the others, including the pack-only, purchase, error and promo-banner news from
 * EffectToNewsMapper, fall into else and do nothing. Most navigation builds an argument object,
 * lets NavigationRouter turn it into a target and then a screen, and hands that screen to one of
 * two routers. router handles root replacement, overlays and the trial screen, while flowRouter is
 * used only for the category flow.
 */
package pack.actor

import academy.model.AcademyScreenArgument
import academy.model.CategoryInfo
import academy.model.PackLaunchArgument
import app.packs.analytics.PacksAnalyticsTracker
import app.navigation.NavigationRouter
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import app.pack.state.PaywallState
import io.reactivex.functions.Consumer
/**
 * Performs navigation side effects and forwards analytics hooks.
 */
class NewsHandler(
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: NavigationRouter,
    private val analytics: PacksAnalyticsTracker
) : Consumer<PaywallState> {
    override fun accept(news: PaywallState) {
        when (news) {
            is PaywallState.TutorialState -> openPackScreen(news)
            is PaywallState.PackCategoryIdState -> openUnlockFlow(news)
            is PaywallState.PackSelectionState -> openPromo(news)
            is PaywallState.TutorialAnimatedState -> openPackFromStore(news)
            is PaywallState.AdsScreenState -> trackScreen(news.showAds, news.screenName)
            else -> Unit
        }
    }

    /**
     * The tab view event is tracked on every call, and the survey event is added only when showAds
     * is true; showAds=false records one event, true records two.
     */
    fun trackScreen(showAds: Boolean, screenName: String) {
        analytics.trackPacksTabView(screenName)
        if (showAds) {
            analytics.trackPacksTabViewSurvey(screenName)
        }
    }

    fun openPackScreen(news: PaywallState.TutorialState) {
        val pack = news.pack
        val argument = PackLaunchArgument(
            packId = pack.id,
            packTitle = pack.title,
            packName = pack.name,
            categoryName = news.categoryName,
            withTutorial = news.withTutorial,
            withTutorialAnimation = news.withTutorialAnimation
        )

        // Two steps: navigateTo turns the launch argument into a target, and resolveScreen turns
        // that target into the screen passed to newRootScreen.
        val target = navigationProvider.navigateTo(argument)
        router.newRootScreen(navigationProvider.resolveScreen(target))
    }

    /**
     * Builds the same kind of argument as openPackScreen, but opens the screen with openOver(…,
     * true) instead of newRootScreen.
     */
    fun openPackFromStore(news: PaywallState.TutorialAnimatedState) {
        val pack = news.pack
        val argument = PackLaunchArgument(
            packId = pack.id,
            packTitle = pack.title,
            packName = pack.name,
            categoryName = news.categoryName,
            withTutorial = news.withTutorial,
            withTutorialAnimation = news.withTutorialAnimation
        )

        val target = navigationProvider.navigateTo(argument)
        router.openOver(navigationProvider.resolveScreen(target), true)
    }

    fun openUnlockFlow(news: PaywallState.PackCategoryIdState) {
        val payload = CategoryInfo(news.categoryId, news.categoryName)
        // Only the category id and name travel to the flow; navigateWith builds the screen
        // directly, without a resolveScreen step.
        flowRouter.forward(navigationProvider.navigateWith(payload))
    }

    fun openPromo(news: PaywallState.PackSelectionState) {
        val pack = news.pack
        // The launch source is always PROMO here, and the screen comes from navigateToTrial rather
        // than from the navigateTo/resolveScreen pair.
        val argument = AcademyScreenArgument(
            source = AcademyScreenArgument.LaunchSource.PROMO,
            packId = pack.id,
            packName = pack.name,
            packTitle = pack.title,
            categoryTitle = news.categoryName
        )

        router.forward(navigationProvider.navigateToTrial(argument))
    }
}
