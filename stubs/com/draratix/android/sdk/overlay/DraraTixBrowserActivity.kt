// Stand-in for the DraraTix SDK's in-app browser activity
// (com.draratix.android.sdk.overlay.DraraTixBrowserActivity), which the first commit's
// overlay/BrowserPresenter starts. Declaration only: it is not in the manifest, and no ad is ever
// filled, so it is never started.
package com.draratix.android.sdk.overlay

import android.app.Activity

open class DraraTixBrowserActivity : Activity()
