/*
 * Reads app and device details from a nullable Context and returns an empty string or 0 instead of
 * null when the context, the package data or the id is missing.
 */
package app.util2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient

fun Context?.getVersionName(): String {
    return this.getPackageInfo()?.versionName ?: ""
}

fun Context?.getVersionCode(): Int {
    return this.getPackageInfo()?.versionCode ?: 0
}

fun Context?.getPackageInfo(): PackageInfo? {
    var packageInfo: PackageInfo? = null
    try {
        // A missing package raises NameNotFoundException, which is swallowed so the caller gets
        // null.
        packageInfo = this?.packageManager?.getPackageInfo(this.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return packageInfo
}

fun Context?.getAppName(): String {
    val appInfo: ApplicationInfo? = this?.applicationInfo

    val appName: String? = this?.let { appInfo?.loadLabel(it.packageManager)?.toString() }
    return appName ?: ""
}

fun Context?.getAdvertisingId(): String {
    val id: String? = this?.let {
        try {
            // This call blocks on a Play services connection, so it must not run on the main
            // thread; any failure returns an empty string.
            AdvertisingIdClient.getAdvertisingIdInfo(it).id
        } catch (e: Exception) {
            return ""
        }
    }

    return id ?: ""
}
