// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd): loads fail with no fill.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
