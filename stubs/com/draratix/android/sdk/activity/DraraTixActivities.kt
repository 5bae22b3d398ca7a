// Stand-in for the DraraTix SDK's offer activities (com.draratix.android.sdk.activity): the offer
// viewer, the no-offers screen and the required-information screen, which the first commit's
// app/draratix/coroutines factories build presenters for. Declarations only: none is in the
// manifest, and no ad is ever filled, so none is started.
package com.draratix.android.sdk.activity

import android.app.Activity

open class DraraTixOfferViewerActivity : Activity()

open class DraraTixNoOffersActivity : Activity()

open class DraraTixRequiredInformationActivity : Activity()
