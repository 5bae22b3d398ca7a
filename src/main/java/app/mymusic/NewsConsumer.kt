package app.mymusic

import my_music.dialog.ScreenFactory
import app.navigation2.NewsEvent
import navigation2.ScreenCommands
import navigation2.ExtendedScreenCommands
import io.reactivex.functions.Consumer
import academy.model.PackLaunchArgument
import academy.model.AcademyScreenArgument
import academy.model.CategoryInfo
import app.model.PackModel

class NewsConsumer(
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: ScreenFactory
) : Consumer<NewsEvent> {

    /**
     * Any other news type, PlaybackError included, is ignored here.
     */
    override fun accept(news: NewsEvent) {
        when (news) {
            is NewsEvent.OpenPackFlow -> openPackFlow(news)
            is NewsEvent.OpenPack -> openPackScreen(news)
            is NewsEvent.RouteFlow -> routeFlow(news)
            is NewsEvent.OpenPromo -> openPromoScreen(news)
            else -> {}
        }
    }

    private fun openPackScreen(news: NewsEvent.OpenPack) {
        val pack: PackModel = news.pack()
        // PackLaunchArgument takes title before name. Keep this order in both pack builders.
        val packArguments = PackLaunchArgument(
            pack.id, pack.title, pack.name,
            news.categoryName(), news.withTutorial(), news.withTutorialAnimation()
        )
        val screen = navigationProvider.createScreen(packArguments)
        router.newRootScreen(navigationProvider.wrapScreen(screen))
    }

    /**
     * Same as openPackScreen: both hand the wrapped pack screen to router.newRootScreen.
     */
    private fun openPackFlow(news: NewsEvent.OpenPackFlow) {
        val pack: PackModel = news.pack()
        val packArguments = PackLaunchArgument(
            pack.id, pack.title, pack.name,
            news.categoryName(), news.withTutorial(), news.withTutorialAnimation()
        )
        val screen = navigationProvider.createScreen(packArguments)
        router.newRootScreen(navigationProvider.wrapScreen(screen))
    }

    /**
     * Goes through flowRouter rather than router, forwarding a settings screen built from the
     * category id and name.
     */
    private fun routeFlow(news: NewsEvent.RouteFlow) {
        val categoryInfo = CategoryInfo(news.categoryId(), news.categoryName())
        flowRouter.forward(navigationProvider.createSettingsScreen(categoryInfo))
    }

    /**
     * Opens the academy screen with the news URL as presetUrl, using router.forward rather than
     * newRootScreen.
     */
    private fun openPromoScreen(news: NewsEvent.OpenPromo) {
        val pack: PackModel = news.pack()
        val academyArgument = AcademyScreenArgument(
            source = AcademyScreenArgument.LaunchSource.PROMO,
            id = pack.id,
            name = pack.name,
            title = pack.title,
            presetUrl = news.url()
        )
        router.forward(navigationProvider.createAcademyScreen(academyArgument))
    }
}
