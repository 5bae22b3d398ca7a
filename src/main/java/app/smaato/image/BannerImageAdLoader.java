/*
 * Builds banner image ad presenters by handing ImageAdPresenterBuilder the logger, response
 * parser, bitmap resource loader, quality checks and interactor factory, together with a function
 * that wraps each ImageAdInteractor in a BannerImageAdPresenter. The visibility tracker creator,
 * background detector and Open Measurement image tracker are not passed to the parent directly.
 * Instead that function captures them, so they reach only the presenter.
 */
package app.smaato.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker;
import com.smaato.sdk.core.resourceloader.ResourceLoader;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.image.ad.ImageAdInteractor;
import com.smaato.sdk.image.ad.ImageAdObject;
import com.smaato.sdk.image.ad.ImageAdPresenterBuilderAdQualityViolationUtils;
import com.smaato.sdk.image.ad.ImageAdResponseParser;
import com.smaato.sdk.image.ad.BannerImageAdPresenter;
import com.smaato.sdk.image.ad.ImageAdPresenterBuilder;

import java.io.InputStream;

public class BannerImageAdLoader extends ImageAdPresenterBuilder<BannerAdPresenter> {

    public BannerImageAdLoader(@NonNull Logger logger,
                               @NonNull Function<ImageAdObject, ImageAdInteractor> adInteractorFactory,
                               @NonNull ImageAdResponseParser imageAdResponseParser,
                               @NonNull VisibilityTrackerCreator visibilityTrackerCreator,
                               @NonNull ResourceLoader<InputStream, Bitmap> resourceLoader,
                               @NonNull AppBackgroundDetector appBackgroundDetector,
                               @NonNull ImageAdPresenterBuilderAdQualityViolationUtils qualityViolationUtils,
                               @NonNull OMImageViewabilityTracker omImageViewabilityTracker) {
        // The order of super's arguments differs from this constructor's: the parser and resource
        // loader come before the quality checks and the interactor factory.
        super(logger, imageAdResponseParser, resourceLoader, qualityViolationUtils, adInteractorFactory,
                adInteractor -> createBannerPresenter(logger, visibilityTrackerCreator, appBackgroundDetector, omImageViewabilityTracker, adInteractor));
    }

    /**
     * Static, so it needs no builder instance; each call makes a new BannerImageAdPresenter around
     * the given interactor and the captured collaborators.
     */
    public static BannerAdPresenter createBannerPresenter(
            final Logger logger,
            final VisibilityTrackerCreator visibilityTrackerCreator,
            final AppBackgroundDetector appBackgroundDetector,
            OMImageViewabilityTracker omImageViewabilityTracker,
            final ImageAdInteractor adInteractor) {
        return new BannerImageAdPresenter(logger, adInteractor, visibilityTrackerCreator,appBackgroundDetector, omImageViewabilityTracker);
    }

}
