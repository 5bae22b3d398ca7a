// Stand-in for the IAB Open Measurement SDK
// (com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose): why a view may cover the ad.
package com.iab.omid.library.jungroup.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER,
}
