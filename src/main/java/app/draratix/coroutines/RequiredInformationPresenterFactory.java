/*
 * Contract for building a RequiredInfoContext from a DraraTixRequiredInformationActivity.
 */
package app.draratix.coroutines;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

public interface RequiredInformationPresenterFactory {
    RequiredInfoContext createPresenter(DraraTixRequiredInformationActivity root);
}
