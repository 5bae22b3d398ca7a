package levels

import academy.model.PackInfo
import app.academy.model2.PackSummaryState
import navigation.AppNavigator
import navigation2.ScreenCommands
import io.reactivex.functions.Consumer as e_2

class NavigationEffectHandler(
    private val flowRouter: ScreenCommands,
    private val navigationProvider: AppNavigator,
) : e_2<PackSummaryState> {

    /**
     * Only PackSummary navigates; other states are ignored. PackInfo takes positional arguments,
     * so this order must match its constructor.
     */
    override fun accept(news: PackSummaryState) {
        if (news is PackSummaryState.PackSummary) {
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
