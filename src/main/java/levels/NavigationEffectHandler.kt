/*
 * Reacts to published pack news by opening the purchase screen for the selected level; any other
 * news is ignored.
 */
package levels

import academy.model.PackInfo
import app.academy.model2.PackSummaryState
import navigation.AppNavigator
import navigation2.ScreenCommands
import io.reactivex.functions.Consumer
class NavigationEffectHandler internal constructor(
    private val flowRouter: ScreenCommands,
    private val navigationProvider: AppNavigator,
) : Consumer<PackSummaryState> {

    override fun accept(news: PackSummaryState) {
        if (news is PackSummaryState.PackSummary) {
            // PackInfo takes its values by position: pack id, level number, pack name, category
            // name, then pack title, an order that differs from the order PackSummary is built
            // with.
            flowRouter.forward(
                    navigationProvider.navigateToPurchase(
                            PackInfo(
                                    news.packId,
                                    news.levelNumber,
                                    news.packName,
                                    news.categoryName,
                                    news.packTitle
                            )
                    )
            )
        }
    }
}
