// Part of the DraraTix SDK's stand-in (no registry serves the SDK): the body of the SDK's internal
// functions that compute something the stand-in has no source for. The first commit's SDK layer
// that calls them (app/draratix/**, overlay/*, app/presentation/*, ...) is built but reached by
// nothing in the app, and no ad is ever filled, so none of them runs.
package com.draratix.android.sdk.internal

fun notInStandIn(): Nothing =
    throw UnsupportedOperationException("The DraraTix SDK's internals are not part of its stand-in")
