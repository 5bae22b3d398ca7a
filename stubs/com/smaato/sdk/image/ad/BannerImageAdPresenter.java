// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.BannerImageAdPresenter), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;

public class BannerImageAdPresenter implements BannerAdPresenter {
    private final ImageAdInteractor adInteractor;
    private final OMImageViewabilityTracker viewabilityTracker;

    public BannerImageAdPresenter(Logger logger, ImageAdInteractor adInteractor,
                                  VisibilityTrackerCreator visibilityTrackerCreator,
                                  AppBackgroundDetector appBackgroundDetector,
                                  OMImageViewabilityTracker viewabilityTracker) {
        this.adInteractor = adInteractor;
        this.viewabilityTracker = viewabilityTracker;
    }

    @Override
    public void destroy() {
        viewabilityTracker.stopTracking();
    }
}
