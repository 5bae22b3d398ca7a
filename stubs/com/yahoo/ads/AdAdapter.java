// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.AdAdapter): loads an ad's assets.
package com.yahoo.ads;

import android.content.Context;

public interface AdAdapter {
    interface LoadAssetsListener {
        void onComplete(ErrorInfo errorInfo);
    }

    void load(Context context, int timeout, LoadAssetsListener listener);

    AdContent getAdContent();
}
