// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier), which is
// not served here: only the members the app calls. There are no Play services on this host, so the
// lookup fails as it does on a device without them.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

class AdvertisingIdClient private constructor() {

    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun getAdvertisingIdInfo(context: Context): Info =
            throw IOException("Google Play services are not available")
    }
}
