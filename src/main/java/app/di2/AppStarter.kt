package app.di2

import app.component3.ComponentInjector

/**
 * Starts what runs from the app's launch, once AppInitializer has registered the components:
 * it builds the root component graph (app.component2.AppComponent), whose eager parts begin their
 * work as it is built (remote config loading, analytics, the event tracker).
 */
class AppStarter {

    fun start() {
        ComponentInjector.getComponent<app.component2.AppComponent>(app.component2.AppComponent::class.java)
    }
}
