/*
 * Runs once at startup: initialize builds the root graph, stores it in ComponentHolder, then
 * registers a list of ComponentCache entries with ComponentInjector. Each entry pairs a class with
 * a lambda that produces that component. Most lambdas fetch app.component2.AppComponent back from
 * ComponentInjector and read one of its properties, so they rely on that first entry being
 * registered too. The di.AppComponent entry instead receives an adapter built by
 * academyDependencies. initialize must run before the global appComponent or
 * ComponentHolder.getInstance is used, because the holder's lateinit field is otherwise unset.
 */
package app.di2

import android.app.Application
import app.component3.ComponentInjector
import app.component4.ComponentCache

/**
 * Builds the component tree, stores it in ComponentHolder and registers
 * the feature components with ComponentInjector.
 */
object AppInitializer {

    /**
     * Initializes the component tree for the given application.
     */
    fun initialize(application: Application) {
        // Build the full component tree.
        // Stores in ComponentHolder so appComponent works.
        val appComponent = AppComponent.factory(application)
        // Must come before any read of the global appComponent, whose getter goes through
        // ComponentHolder.getInstance and fails on the unset lateinit field until this runs; a
        // second initialize call replaces the held component.
        ComponentHolder.init(appComponent)

        // Lazily created feature components; all but the first are
        // taken from the first one once it is resolved.
        val components = listOf(
            ComponentCache(
                app.component2.AppComponent::class.java
            ) { app.component2.AppComponent.FACTORY.create() },
            ComponentCache(
                core.AppComponent::class.java
            ) { core.AppComponent.create(ComponentInjector.getComponent(app.component2.AppComponent::class.java)) },
            ComponentCache(
                app.component.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).storageComponent },
            ComponentCache(
                di.component.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).syncComponent },
            ComponentCache(
                app.di4.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).pushComponent },
            ComponentCache(
                app.di5.AppDependencies::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).networkComponent },
            ComponentCache(
                app.injection.SettingsComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).settingsComponent },
            ComponentCache(
                app.di.NavigationComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).navigationComponent },
            ComponentCache(
                lorlanex.TrialComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).analyticsComponent },
            ComponentCache(
                component.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).databaseComponent },
            ComponentCache(
                app.component5.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).themeComponent },
            ComponentCache(
                app.navigation.AppComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).imageLoaderComponent },
            ComponentCache(
                usersurvey.UserSurveyComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).featureComponent },
            ComponentCache(
                app.rateus.di.RateUsComponent::class.java
            ) { (ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent).rateUsComponent },
            ComponentCache(
                app.di.component.ScreenComponent::class.java
            ) { app.di.component.ScreenComponent.FACTORY.create(ComponentInjector.getComponent(app.component2.AppComponent::class.java) as app.component2.AppComponent) },
            ComponentCache(
                di.AppComponent::class.java
            ) { di.AppComponent.create(academyDependencies(ComponentInjector.getComponent(app.component2.AppComponent::class.java))) },
        )
        // Registers every cache along with the application. Most lambdas call
        // ComponentInjector.getComponent for app.component2.AppComponent, so that entry, first in
        // the list, has to be part of this same registration.
        ComponentInjector.initialize(
            application,
            components
        )
    }

    /**
     * The academy screens' dependencies (di.Dependencies, named apart from the graph's members),
     * handed on from the graph by type.
     */
    private fun academyDependencies(graph: app.component2.AppComponent) = object : di.Dependencies {
        // Each override is an expression body, so the graph member is read on every call instead
        // of being copied once when the adapter is built, and the adapter keeps the graph
        // reachable for as long as it lives.
        override fun getContext() = graph.context
        override fun getBilling() = graph.billing
        // storage, repository, helper and notifications are called as functions on the graph, so
        // whatever each call returns is passed straight through.
        override fun storage() = graph.storage()
        override fun getResources() = graph.resources
        override fun repository() = graph.repository()
        override fun getUserData() = graph.userData
        override fun getFeatureFlags() = graph.getAppNavigator()
        override fun getScheduler() = graph.scheduler
        override fun helper() = graph.helper()
        override fun getNotifier() = graph.notifier
        override fun notifications() = graph.notifications()
        override fun getNetwork() = graph.network
        override fun getAudio() = graph.audio
        override fun getFiles() = graph.files
        override fun getMidi() = graph.midi
        // tracker3 is forwarded under the getTracker3 name that di.Dependencies expects.
        override fun getTracker3() = graph.tracker3
        // Any abstract member added to di.Dependencies needs its own override in this anonymous
        // object, or the object will not compile.
        override fun getImageLoader() = graph.imageLoader
    }
}
