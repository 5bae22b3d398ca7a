/*
 * Helpers for the ad view and for link handling: they read the ad size and placement name from XML
 * attributes, list the app's declared permissions, and open a url as a browsable activity.
 */
package app.draratix

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.AttributeSet
import android.webkit.URLUtil
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.utility.DraraTixLog
import rp.R

fun getDraraTixAdSize(context: Context, attrs: AttributeSet): DraraTixBannerSize? {
    val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.DraraTixView, 0, 0)
    // Int.MIN_VALUE marks an attribute left out of the XML, which keeps it apart from the mapped
    // values 0 to 5.
    val adSize = attributes.getInteger(R.styleable.DraraTixView_draraTixAdSize, Int.MIN_VALUE)
    if (adSize == Int.MIN_VALUE) {
        DraraTixLog.d("DraraTixAdSize not defined in XML")
        return null
    }
    // Values follow the order of the draraTixAdSize enum attribute
    return when (adSize) {
        0 -> DraraTixBannerSize.DraraTixAdSizeShort
        1 -> DraraTixBannerSize.DraraTixAdSizeBanner
        2 -> DraraTixBannerSize.DraraTixAdSizeMediumRectangle
        3 -> DraraTixBannerSize.DraraTixAdSizeLeaderboard
        4 -> DraraTixBannerSize.DraraTixAdSizeSkyScraper
        // The custom size starts at 0 by 0; its dimensions are not read from the attributes.
        5 -> DraraTixBannerSize.DraraTixAdSizeCustom(0, 0)
        else -> {
            DraraTixLog.d("Could not determine DraraTixAdSize from attributes")
            null
        }
    }
}

fun getRequestedPermissions(context: Context): List<String> {
    val permissions = ArrayList<String>()
    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
    // requestedPermissions is null when the manifest requests none, and that gives an empty list.
    val requestedPermissions: Array<String>? = info.requestedPermissions
    if (requestedPermissions != null) {
        for (permission in requestedPermissions) {
            permissions.add(permission)
        }
    }
    return permissions
}

fun startActivityForUrl(context: Context, url: String): Boolean {
    val uriFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // From API 23 the android-app scheme is parsed as well as intent: urls.
        Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME
    } else {
        Intent.URI_INTENT_SCHEME
    }
    val intent = Intent.parseUri(url, uriFlags).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    // Clearing the component and adding BROWSABLE stop a parsed url from naming a specific or
    // non-browsable activity; the selector gets the same treatment.
    intent.component = null
    intent.selector?.let { selector ->
        selector.addCategory(Intent.CATEGORY_BROWSABLE)
        selector.component = null
    }
    return try {
        DraraTixLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        DraraTixLog.d("Unable to start activity for intent $intent")
        false
    }
}

/**
 * Delegates to URLUtil.isValidUrl, which checks for a known scheme prefix and not whether the rest
 * of the url is well formed.
 */
fun String.isValidUrl(): Boolean = URLUtil.isValidUrl(this)

fun getPlacementName(context: Context, attrs: AttributeSet): String? {
    val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.DraraTixView, 0, 0)
    val placementName = attributes.getString(R.styleable.DraraTixView_draraTixPlacementName)
    if (placementName == null) {
        DraraTixLog.d("DraraTixPlacementName not defined in XML")
    }
    return placementName
}
