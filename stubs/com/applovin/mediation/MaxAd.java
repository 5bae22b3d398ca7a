// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd), which no registry serves: only the
// members the app calls. The stand-in network fills no ad, so no MaxAd is ever handed out.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    double getRevenue();
}
