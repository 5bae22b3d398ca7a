/*
 * Builds interstitial image ad presenters by giving ImageAdPresenterBuilder the logger, response
 * parser, bitmap resource loader, quality checks and interactor factory, plus a function that
 * wraps each ImageAdInteractor in an InterstitialImageAdPresenter. Unlike the banner builder, it
 * takes an expiration Timer and no Open Measurement tracker. The timer, visibility tracker creator
 * and background detector are captured by that function and go only to the presenter.
 */
package app.smaato.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.resourceloader.ResourceLoader;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.core.util.notifier.Timer;
import com.smaato.sdk.image.ad.ImageAdInteractor;
import com.smaato.sdk.image.ad.ImageAdObject;
import com.smaato.sdk.image.ad.ImageAdPresenterBuilderAdQualityViolationUtils;
import com.smaato.sdk.image.ad.ImageAdResponseParser;
import com.smaato.sdk.image.ad.ImageAdPresenterBuilder;
import com.smaato.sdk.image.ad.InterstitialImageAdPresenter;

import java.io.InputStream;

public class InterstitialImageAdLoader extends ImageAdPresenterBuilder<InterstitialAdPresenter> {

    public InterstitialImageAdLoader(@NonNull Logger logger,
                                     @NonNull Function<ImageAdObject, ImageAdInteractor> adInteractorFactory,
                                     @NonNull ImageAdResponseParser imageAdResponseParser,
                                     @NonNull VisibilityTrackerCreator visibilityTrackerCreator,
                                     @NonNull Timer expirationTimer,
                                     @NonNull ResourceLoader<InputStream, Bitmap> resourceLoader,
                                     @NonNull AppBackgroundDetector appBackgroundDetector,
                                     @NonNull ImageAdPresenterBuilderAdQualityViolationUtils qualityViolationUtils) {
        // The expiration timer received here is what createInterstitialPresenter gets as its timer
        // argument for every presenter built through this lambda.
        super(logger, imageAdResponseParser, resourceLoader, qualityViolationUtils, adInteractorFactory,
                adInteractor -> createInterstitialPresenter(logger, visibilityTrackerCreator, expirationTimer, appBackgroundDetector, adInteractor));
    }

    /**
     * Static and holding no state, each call makes a new InterstitialImageAdPresenter from exactly
     * the arguments given.
     */
    public static InterstitialAdPresenter createInterstitialPresenter(
            final Logger logger,
            final VisibilityTrackerCreator visibilityTrackerCreator,
            final Timer timer,
            final AppBackgroundDetector appBackgroundDetector,
            final ImageAdInteractor adInteractor) {
        return new InterstitialImageAdPresenter(logger, adInteractor, visibilityTrackerCreator, timer, appBackgroundDetector);
    }

}
