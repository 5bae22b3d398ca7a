// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxAdView): an empty banner view. No network
// is behind it: every load fails with a no-fill error, reported on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        final MaxAdViewAdListener target = listener;
        if (target == null || destroyed) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) target.onAdLoadFailed(adUnitId, new MaxFullscreenAd.NoFill());
        });
    }

    /**
     * This only sets a flag that nothing reads, so no banner is ever reloaded, whereas MAX reloads
     * banners on a timer while auto-refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
