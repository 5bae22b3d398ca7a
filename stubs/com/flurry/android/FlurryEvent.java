// Stand-in for Flurry Analytics (com.flurry.android.FlurryEvent): the standard events the app logs.
package com.flurry.android;

public enum FlurryEvent {
    AD_IMPRESSION,
    AD_CLICK,
}
