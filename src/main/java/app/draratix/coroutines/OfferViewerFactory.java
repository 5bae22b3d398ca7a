/*
 * Contract for building a DraraTixBaseViewController for a DraraTixOfferViewerActivity, given its
 * saved state Bundle and a ViewControllerListener.
 */
package app.draratix.coroutines;

import android.os.Bundle;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;

public interface OfferViewerFactory {
    DraraTixBaseViewController createViewController(DraraTixOfferViewerActivity root, Bundle savedInstanceState, DraraTixBaseViewController.ViewControllerListener presentationCompleteListener);
}
