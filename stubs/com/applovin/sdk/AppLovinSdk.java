// Stand-in for AppLovin (com.applovin.sdk.AppLovinSdk), which no registry serves: only the members
// the app calls. Initialization reaches no server; it completes on the main thread, and the ads
// made afterwards fill nothing.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(sdk.configuration));
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    /** The debugger lists mediated networks; with none, it shows nothing. */
    public void showMediationDebugger() {
    }
}
