// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.ImageAdObject), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

public class ImageAdObject {
    private final String imageUrl;
    private final String clickUrl;

    public ImageAdObject(String imageUrl, String clickUrl) {
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
