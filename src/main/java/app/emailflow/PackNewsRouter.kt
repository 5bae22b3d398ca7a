/*
 * Turns one-off pack events into navigation. A started tutorial replaces the screen stack with the
 * pack launch screen, and an opened pack forwards to the academy screen. Both screen objects come
 * from the navigation handler, built from the event's pack fields and category name. Any other
 * event causes no navigation.
 */
package app.emailflow

import academy.model.AcademyScreenArgument
import academy.model.PackLaunchArgument
import app.packs4.PackEvent
import navigation2.ExtendedScreenCommands
import navigation4.NavigationHandler
import io.reactivex.functions.Consumer

class PackNewsRouter(
    private val router: ExtendedScreenCommands,
    private val navigationProvider: NavigationHandler,
) : Consumer<PackEvent> {

    override fun accept(
        news: PackEvent,
    ) {
        when (news) {
            is PackEvent.TutorialStarted -> router.newRootScreen(
                navigationProvider.wrapScreen(
                    navigationProvider.toScreen(
                        PackLaunchArgument(
                            news.pack.id,
                            news.pack.title,
                            news.pack.name,
                            news.categoryName,
                            news.withTutorial,
                            news.withTutorialAnimation,
                        ),
                    ),
                ),
            )

            is PackEvent.PackOpened -> {
                val pack = news.pack
                // The launch source is fixed to PROMO for every pack opened here. The category
                // title comes from the event, not from the pack.
                val argument = AcademyScreenArgument(
                    source = AcademyScreenArgument.LaunchSource.PROMO,
                    packId = pack.id,
                    packName = pack.name,
                    packTitle = pack.title,
                    categoryTitle = news.categoryName,
                )
                router.forward(
                    navigationProvider.trialToScreen(argument),
                )
            }

            else -> Unit
        }
    }
}
