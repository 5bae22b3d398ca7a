// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent), which no registry serves: only the
// members the app calls. A session starts when built with an API key; events are kept in memory
// and sent nowhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    private static volatile boolean sessionActive;
    private static volatile boolean logEnabled;
    private static volatile int logLevel = Log.WARN;
    private static volatile boolean dataSaleOptOut;
    private static volatile FlurryConsent consent;
    private static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public static class Builder {
        public void build(Context context, String apiKey) {
            if (apiKey != null && !apiKey.isEmpty()) sessionActive = true;
        }
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void logEvent(FlurryEvent event, Map<String, String> params) {
        loggedEvents.add(event.name());
        if (logEnabled && logLevel <= Log.DEBUG) Log.d("FlurryAgent", "event " + event + " " + params);
    }

    public static void updateFlurryConsent(FlurryConsent flurryConsent) {
        consent = flurryConsent;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void addOrigin(String originName, String originVersion) {
    }

    public static void setDataSaleOptOut(boolean optOut) {
        dataSaleOptOut = optOut;
    }
}
