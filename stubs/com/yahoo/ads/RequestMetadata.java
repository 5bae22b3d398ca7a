// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.RequestMetadata): the placement's request data.
package com.yahoo.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestMetadata {
    private final Map<String, Object> placementData;

    public RequestMetadata(Map<String, Object> placementData) {
        this.placementData = placementData == null ? new HashMap<>() : new HashMap<>(placementData);
    }

    public Map<String, Object> getPlacementData() {
        return Collections.unmodifiableMap(placementData);
    }
}
