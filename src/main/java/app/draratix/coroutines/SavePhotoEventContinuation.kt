/*
 * Casts the event to StorePictureEvent, which throws ClassCastException for any other subtype, and
 * passes its url to savePhoto.
 */
package app.draratix.coroutines

import app.webbridge.BridgeEvent
import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal suspend fun savePhotoEventContinuation(context: DraraTixBaseViewController, event: BridgeEvent) {
    event as BridgeEvent.StorePictureEvent
    context.v.savePhoto(event.url)
}
