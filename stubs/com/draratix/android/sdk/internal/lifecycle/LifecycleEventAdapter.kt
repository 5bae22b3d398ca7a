// Part of the DraraTix SDK's stand-in: the SDK's ad view-model lifecycle (present, show, its
// listener and URL), as the first commit's overlay/* and app/presentation/* use it. Declarations
// only.
package lifecycle

import android.content.Context
import app.presentation.EventPublisher
import com.draratix.android.sdk.internal.notInStandIn
import kotlinx.coroutines.CoroutineScope
import overlay.AdEventListener

interface LifecycleEventAdapter {
    fun url(): String?
    fun present(context: Context)
    fun setListener(listener: AdEventListener)
    fun show()
}

class LifecycleEventHandler(baseViewModel: EventPublisher, coroutineScope: CoroutineScope) :
    LifecycleEventAdapter by notInStandIn()
