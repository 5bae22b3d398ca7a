// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: the span in which a Binder's connections are live.
package com.badoo.mvicore.binder.lifecycle

import io.reactivex.ObservableSource

/** Emits BEGIN when connections should be made and END when they should be dropped. */
interface Lifecycle : ObservableSource<Lifecycle.Event> {
    enum class Event {
        BEGIN,
        END
    }
}
