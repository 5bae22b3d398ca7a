// Stand-in for AppLovin MAX's full-screen ads (shared part of MaxInterstitialAd and
// MaxRewardedAd). No network is behind it: every load fails with a no-fill error, reported on the
// main thread as the SDK does, so the ad is never ready and showAd shows nothing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd {
    /** MAX's code for "no fill". */
    static final int NO_FILL = 204;

    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
        if (target == null || destroyed) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) target.onAdLoadFailed(adUnitId, new NoFill());
        });
    }

    /** Not ready, so nothing is shown, as in the SDK. */
    public void showAd() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }

    public static final class NoFill implements MaxError {
        @Override
        public int getCode() {
            return NO_FILL;
        }

        @Override
        public String getMessage() {
            return "No Fill";
        }
    }
}
