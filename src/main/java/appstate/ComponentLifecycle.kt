package appstate

import android.app.Application
import component2.AppComponent
import io.reactivex.Observable

/** The lifecycle events of the SDK component's application. */
val AppComponent.lifecycleEvents: Observable<LifecycleEvent>
    get() = AppStateObservable.lifecycleEvents(context.applicationContext as Application)
