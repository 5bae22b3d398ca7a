// Stand-in for the Smaato SDK (com.smaato.sdk.core.tracker.VisibilityTrackerCreator), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.core.tracker;

public class VisibilityTrackerCreator {
    private final double visibilityRatio;
    private final long visibilityTimeMillis;

    public VisibilityTrackerCreator(double visibilityRatio, long visibilityTimeMillis) {
        this.visibilityRatio = visibilityRatio;
        this.visibilityTimeMillis = visibilityTimeMillis;
    }

    public double getVisibilityRatio() {
        return visibilityRatio;
    }

    public long getVisibilityTimeMillis() {
        return visibilityTimeMillis;
    }
}
