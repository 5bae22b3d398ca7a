// Stand-in for Flurry Analytics (com.flurry.android.FlurryPublisherSegmentation): with no server,
// a fetch brings no segments, so the publisher data stays empty.
package com.flurry.android;

import java.util.Collections;
import java.util.Map;

public class FlurryPublisherSegmentation {
    private static volatile Map<String, String> publisherData = Collections.emptyMap();

    public static void fetch() {
    }

    public static Map<String, String> getPublisherData() {
        return publisherData;
    }
}
