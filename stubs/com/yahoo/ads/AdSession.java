// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.AdSession): one received ad, its adapter and expiry.
package com.yahoo.ads;

import java.util.HashMap;

public class AdSession extends HashMap<String, Object> {
    private AdAdapter adAdapter;
    private long expirationTime;

    public AdAdapter getAdAdapter() {
        return adAdapter;
    }

    public void setAdAdapter(AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
    }

    /** 0 means the ad never expires. */
    public long getExpirationTime() {
        return expirationTime;
    }

    /** A positive TTL in milliseconds sets the expiry from now; 0 or less means none. */
    public void setTTL(long ttl) {
        expirationTime = ttl > 0 ? System.currentTimeMillis() + ttl : 0;
    }
}
