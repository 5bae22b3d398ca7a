/*
 * Turns navigation events into screen changes. accept dispatches on the event subtype, builds
 * launch arguments from the event's pack and category fields, asks the screen factory for a screen
 * and hands it to one of two routers. Ready and paused events replace the root with a wrapped pack
 * screen. Stopped events push a settings screen on the flow router. Preparing events push a promo
 * academy screen on the main router.
 */
package app.mymusic

import my_music.dialog.ScreenFactory
import app.navigation2.PlaybackState as NewsEvent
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

    override fun accept(news: NewsEvent) {
        // Any subtype not listed here, such as error or recording events, is dropped without
        // navigating.
        when (news) {
            is NewsEvent.PlaybackReady -> openPackFlow(news)
            is NewsEvent.PlaybackPaused -> openPackScreen(news)
            is NewsEvent.PlaybackStopped -> routeFlow(news)
            is NewsEvent.PlaybackPreparing -> openPromoScreen(news)
            else -> {}
        }
    }

    /**
     * Builds exactly what openPackFlow builds; both take the tutorial flags from the event and
     * pass the pack id, title and name in that order.
     */
    private fun openPackScreen(news: NewsEvent.PlaybackPaused) {
        val pack: PackModel = news.pack
        val packArguments = PackLaunchArgument(
            pack.id, pack.title, pack.name,
            news.categoryName, news.withTutorial, news.withTutorialAnimation
        )
        val screen = navigationProvider.createScreenWith(packArguments)
        // Uses newRootScreen with a wrapped screen, unlike the two handlers below, which forward
        // an unwrapped screen.
        router.newRootScreen(navigationProvider.wrapScreen(screen))
    }

    private fun openPackFlow(news: NewsEvent.PlaybackReady) {
        val pack: PackModel = news.pack
        val packArguments = PackLaunchArgument(
            pack.id, pack.title, pack.name,
            news.categoryName, news.withTutorial, news.withTutorialAnimation
        )
        val screen = navigationProvider.createScreenWith(packArguments)
        router.newRootScreen(navigationProvider.wrapScreen(screen))
    }

    private fun routeFlow(news: NewsEvent.PlaybackStopped) {
        val categoryInfo = CategoryInfo(news.categoryId, news.categoryName)
        // Goes through flowRouter, the only handler that does not use the main router.
        flowRouter.forward(navigationProvider.createSettingsScreen(categoryInfo))
    }

    private fun openPromoScreen(news: NewsEvent.PlaybackPreparing) {
        val pack: PackModel = news.pack
        // No tutorial flags are passed here; the PROMO source is the only marker of how the screen
        // was opened.
        val academyArgument = AcademyScreenArgument(
            source = AcademyScreenArgument.LaunchSource.PROMO,
            packId = pack.id,
            packName = pack.name,
            packTitle = pack.title,
            categoryTitle = news.categoryName
        )
        router.forward(navigationProvider.createScreen(academyArgument))
    }
}
