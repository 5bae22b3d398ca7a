/*
 * Reacts to academy effects by logging analytics and then opening the matching screen. A pack
 * without progress opens its details, a pack with progress opens the purchase route at its level,
 * and a ready pack opens playback at its level. Each of the three open methods first records which
 * pack was chosen, then sends a pack-view event built from the PackModel, and only after that asks
 * AppNavigator for a screen and hands it to ScreenCommands. Every other effect is ignored.
 */
package academy2

import academy.model.AcademyScreenArgument
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import analytics5.AnalyticsEvents
import analytics5.AnalyticsSink
import app.academy.state.AcademyEffect
import app.model.PackModel
import io.reactivex.functions.Consumer
import navigation.AppNavigator
import navigation2.ScreenCommands
import pack.ui.RensaTroModel

class PackNavigator(
    private val flowRouter: ScreenCommands,
    private val navigationProvider: AppNavigator,
    private val analytics: AnalyticsEvents,
    private val commonPacksAnalytics: AnalyticsSink,
) : Consumer<AcademyEffect> {

    override fun accept(news: AcademyEffect) {
        when (news) {
            is AcademyEffect.PackNavigated -> {
                openPackDetails(news.packModel, news.categoryName)
            }

            is AcademyEffect.LevelReached -> {
                openPackFromNews(news)
            }

            is AcademyEffect.LevelNavigated -> {
                openAcademy(news)
            }

            else -> Unit
        }
    }

    /**
     * isInitialPack picks between the two completion events: true logs a return to the pack just
     * finished, and false, the default used by openPackDetails and openAcademy, logs opening a new
     * pack.
     */
    fun trackPackSelected(
        packTitle: String,
        isInitialPack: Boolean = false,
    ) {
        if (isInitialPack) {
            analytics.logCompletePackReturnToPack(packTitle)
        } else {
            analytics.logCompletePackOpenNewPack(packTitle)
        }
    }

    fun trackPackView(
        pack: PackModel,
        categoryName: String,
    ) {
        // Adapts the PackModel to the shared pack-event model; previewing is always reported as
        // off and the premium flag always as true, whatever the user actually holds.
        val rensaTro =
            RensaTroModel(
                id = pack.id,
                categoryId = pack.categoryId,
                categoryTitle = categoryName,
                title = pack.title,
                subtitle = pack.genre,
                coverUrl = pack.imageUrl,
                previewUrl = pack.previewPath,
                isPreviewing = false,
                type =
                    when (pack.lockType) {
                        // Unlocked packs are reported as FREE and locked ones as PRO; the when
                        // lists both LockType values without an else, so a new lock type must be
                        // mapped here.
                        PackModel.LockType.UNLOCKED -> RensaTroModel.RensaTroType.FREE
                        PackModel.LockType.LOCKED -> RensaTroModel.RensaTroType.PRO
                    },
                hasUserPremium = true,
            )
        commonPacksAnalytics.trackPackEvent(
            packModel = rensaTro,
            category = categoryName,
            source = "academy",
        )
    }

    fun openPackFromNews(news: AcademyEffect.LevelReached) {
        val pack = news.packModel; val categoryName = news.categoryName; val levelNumber = news.levelNumber; val isTheSamePack = news.isTheSamePack

        trackPackSelected(pack.title, isTheSamePack)
        trackPackView(pack, categoryName)

        // PackInfo is built from positional arguments, so their order must stay id, level number,
        // name, category, title.
        flowRouter.newRootScreen(
            navigationProvider.navigateToPurchase(
                PackInfo(pack.id, levelNumber, pack.name, categoryName, pack.title)
            ),
        )
    }

    fun openPackDetails(pack: PackModel, categoryName: String) {
        trackPackSelected(pack.title)
        trackPackView(pack, categoryName)

        flowRouter.newRootScreen(
            navigationProvider.navigateToPackDetails(
                PackLaunchArgument(
                    packId = pack.id,
                    packTitle = pack.title,
                    packName = pack.name,
                    categoryName = categoryName,
                    withTutorial = false,
                    withTutorialAnimation = false,
                ),
            ),
        )
    }

    fun openAcademy(news: AcademyEffect.LevelNavigated) {
        trackPackSelected(news.packModel.title)
        trackPackView(news.packModel, news.categoryName)
        // Unlike the other two routes, playback is opened with forward rather than newRootScreen,
        // and its launch source is fixed to ACADEMY.
        flowRouter.forward(
            navigationProvider.navigateToPlayback(
                AcademyScreenArgument(
                    source = AcademyScreenArgument.LaunchSource.ACADEMY,
                    packId = news.packModel.id,
                    packName = news.packModel.name,
                    packTitle = news.packModel.title,
                    categoryTitle = news.categoryName,
                    levelNumber = news.levelNumber,
                ),
            ),
        )
    }
}
