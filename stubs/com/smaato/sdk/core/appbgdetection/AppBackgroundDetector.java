// Stand-in for the Smaato SDK (com.smaato.sdk.core.appbgdetection.AppBackgroundDetector), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.core.appbgdetection;

public class AppBackgroundDetector {
    private volatile boolean inBackground;

    public boolean isAppInBackground() {
        return inBackground;
    }

    public void setAppInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
