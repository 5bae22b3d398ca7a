// Stand-in for the Smaato SDK (com.smaato.sdk.core.ad.AdPresenter), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.core.ad;

public interface AdPresenter {
    void destroy();
}
