/*
 * Contract for building an AdDismissedScope from a DraraTixNoOffersActivity.
 */
package app.draratix.coroutines;

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;

public interface NoOffersPresenterFactory {
    AdDismissedScope createPresenter(DraraTixNoOffersActivity root);
}
