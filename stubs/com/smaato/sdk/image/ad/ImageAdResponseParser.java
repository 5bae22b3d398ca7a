// Stand-in for the Smaato SDK (com.smaato.sdk.image.ad.ImageAdResponseParser), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.image.ad;

public class ImageAdResponseParser {
    /** Parses an image ad response; with no ad server there is never a response to parse. */
    public ImageAdObject parseResponse(String imageUrl, String clickUrl) {
        return new ImageAdObject(imageUrl, clickUrl);
    }
}
