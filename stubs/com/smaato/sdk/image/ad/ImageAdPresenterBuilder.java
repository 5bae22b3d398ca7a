// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.ImageAdPresenterBuilder), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

import android.graphics.Bitmap;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.resourceloader.ResourceLoader;
import com.smaato.sdk.core.util.fi.Function;
import java.io.InputStream;

/** Builds a presenter for an image ad: the interactor from the ad object, the presenter from that. */
public class ImageAdPresenterBuilder<T extends AdPresenter> {
    private final Logger logger;
    private final ImageAdResponseParser responseParser;
    private final ResourceLoader<InputStream, Bitmap> resourceLoader;
    private final ImageAdPresenterBuilderAdQualityViolationUtils qualityViolationUtils;
    private final Function<ImageAdObject, ImageAdInteractor> adInteractorFactory;
    private final Function<ImageAdInteractor, T> presenterFactory;

    public ImageAdPresenterBuilder(Logger logger,
                                   ImageAdResponseParser responseParser,
                                   ResourceLoader<InputStream, Bitmap> resourceLoader,
                                   ImageAdPresenterBuilderAdQualityViolationUtils qualityViolationUtils,
                                   Function<ImageAdObject, ImageAdInteractor> adInteractorFactory,
                                   Function<ImageAdInteractor, T> presenterFactory) {
        this.logger = logger;
        this.responseParser = responseParser;
        this.resourceLoader = resourceLoader;
        this.qualityViolationUtils = qualityViolationUtils;
        this.adInteractorFactory = adInteractorFactory;
        this.presenterFactory = presenterFactory;
    }

    public T buildPresenter(ImageAdObject adObject) {
        return presenterFactory.apply(adInteractorFactory.apply(adObject));
    }
}
