// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.ImageAdInteractor), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

public class ImageAdInteractor {
    private final ImageAdObject adObject;

    public ImageAdInteractor(ImageAdObject adObject) {
        this.adObject = adObject;
    }

    public ImageAdObject getAdObject() {
        return adObject;
    }
}
