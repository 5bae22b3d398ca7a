/*
 * Turns onboarding events into page navigation and analytics. PageSelected logs one analytics
 * event for each selected item and then shows the next page. Start shows page 2, showFirstPage
 * shows page 1, and every other event is ignored.
 */
package app.onboarding4

import analytics.Analytics
import eventhandler.CommonEventHandler as CommonEventsHandler
import app.navigation.ShowPageEvent
import io.reactivex.functions.Consumer
import promo.onboarding.state.OnboardingEvent

class OnboardingQuestionHandler(
    private val commonEventsHandler: CommonEventsHandler,
    private val analyst: Analytics
) : Consumer<OnboardingEvent> {

    override fun accept(news: OnboardingEvent) {
        when (news) {
            is OnboardingEvent.PageSelected -> {
                logQuestions(news.toParams())
                // The page number is the position plus 3, so position 0 opens page 3, which
                // follows the pages opened by showFirstPage and Start.
                showPage(news.position + 2 + 1)
            }

            is OnboardingEvent.Start -> showPage(2)

            else -> return
        }
    }

    private fun OnboardingEvent.PageSelected.toParams(): OnboardingQuestionParams =
        OnboardingQuestionParams(
            screen = type.toString(),
            value = selectedItems
        )

    fun showFirstPage() = showPage(1)

    private fun showPage(page: Int) {
        commonEventsHandler.handle(ShowPageEvent(page))
    }

    private fun logQuestions(params: OnboardingQuestionParams) {
        val items = params.value
        // An empty selection logs nothing; each item is logged as its own event mapping the screen
        // to the item.
        for (id in items) {
            analyst.logEvent(
                "onboarding_question",
                mapOf(params.screen to id)
            )
        }
    }

    internal data class OnboardingQuestionParams(
        val screen: String,
        val value: List<String>
    )
}
