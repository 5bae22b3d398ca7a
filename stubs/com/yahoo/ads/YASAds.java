// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.YASAds), which no registry serves: only the members
// the app calls. No ad server is behind it: every ad request completes with a no-fill error.
package com.yahoo.ads;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class YASAds {
    public static final int ERROR_NO_FILL = -1;

    private static final Map<String, Consent> consents = new HashMap<>();
    private static final SDKInfo sdkInfo = new SDKInfo("1.0.0");

    public interface AdRequestListener {
        void onAdReceived(AdSession adSession, ErrorInfo errorInfo, boolean complete);
    }

    public static class SDKInfo {
        public final String version;

        SDKInfo(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

    public static SDKInfo getSDKInfo() {
        return sdkInfo;
    }

    public static synchronized void addConsent(String type, Consent consent) {
        consents.put(type, consent);
    }

    public static synchronized Consent getConsent(String type) {
        return consents.get(type);
    }

    public static void requestAds(Context context, Class<?> requestorClass, RequestMetadata requestMetadata,
                                  int timeout, AdRequestListener listener) {
        if (listener == null) return;
        listener.onAdReceived(null, new ErrorInfo(YASAds.class.getName(), "No fill", ERROR_NO_FILL), true);
    }
}
