// Part of the DraraTix SDK's stand-in: the SDK's bus of JS events by placement, as the first
// commit's app/presentation/PresentationViewModelFactory and app/draratix/coroutines use it.
// Declarations only.
package eventbus

import com.draratix.android.sdk.internal.notInStandIn
import events.FilteredCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import overlay.BrowserEvent

interface EventBus {
    fun forPlacement(placementName: String): SharedFlow<Any>
    fun forNativePlacement(placementName: String): SharedFlow<Any>
    fun forBaseAd(placementName: String): SharedFlow<BrowserEvent>
    fun eventsForPlacement(placementName: String): SharedFlow<Any>
}

fun <T> createFilteredCollector(eventFlow: SharedFlow<T>, coroutineScope: CoroutineScope): FilteredCollector<T> = notInStandIn()
