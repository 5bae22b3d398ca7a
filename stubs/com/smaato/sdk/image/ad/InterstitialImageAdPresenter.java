// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.InterstitialImageAdPresenter), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.notifier.Timer;

public class InterstitialImageAdPresenter implements InterstitialAdPresenter {
    private final ImageAdInteractor adInteractor;

    public InterstitialImageAdPresenter(Logger logger, ImageAdInteractor adInteractor,
                                        VisibilityTrackerCreator visibilityTrackerCreator,
                                        Timer expirationTimer,
                                        AppBackgroundDetector appBackgroundDetector) {
        this.adInteractor = adInteractor;
    }

    @Override
    public void destroy() {
    }
}
