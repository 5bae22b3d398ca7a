/*
 * Supplies the no-offers presenter: each createPresenter call builds a new AdDismissedScope from
 * the listener, UI components and coroutine scope held by this factory, and the activity argument
 * is not used.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import kotlinx.coroutines.CoroutineScope
import app.ads2.UiComponents
import app.presentation.ActivityResultListener

internal class NoOffersViewControllerFactory(
    private val activityResultListener: ActivityResultListener,
    private val uiComponents: UiComponents,
    private val scope: CoroutineScope
) : NoOffersPresenterFactory {
    override fun createPresenter(
        activity: DraraTixNoOffersActivity
    ) = AdDismissedScope(
        activityResultListener = activityResultListener,
        uiComponents = uiComponents,
        scope = scope
    )
}
