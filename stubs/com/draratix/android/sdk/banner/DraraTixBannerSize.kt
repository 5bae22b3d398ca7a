// Stand-in for the DraraTix SDK's banner sizes (com.draratix.android.sdk.banner.DraraTixBannerSize),
// in dp, as the draraTixAdSize attribute names them.
package com.draratix.android.sdk.banner

sealed class DraraTixBannerSize(val width: Int, val height: Int) {
    object DraraTixAdSizeShort : DraraTixBannerSize(320, 50)
    object DraraTixAdSizeBanner : DraraTixBannerSize(320, 100)
    object DraraTixAdSizeMediumRectangle : DraraTixBannerSize(300, 250)
    object DraraTixAdSizeLeaderboard : DraraTixBannerSize(728, 90)
    object DraraTixAdSizeSkyScraper : DraraTixBannerSize(160, 600)
    class DraraTixAdSizeCustom(width: Int, height: Int) : DraraTixBannerSize(width, height)
}
