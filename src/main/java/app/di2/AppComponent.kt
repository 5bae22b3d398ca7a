/*
 * Assembles the root dependency graph. factory turns an Application into one
 * ApplicationDependencies and builds the four scoped components from it. It then wraps them in a
 * private class that forwards each interface to its instance through Kotlin class delegation. The
 * interface's own default methods add an app starter, a typed view of tracker3 and a consent
 * component built on the whole graph.
 */
package app.di2

import android.app.Application
import app.di3.ApplicationComponent
import app.di3.ApplicationDependencies
import app.di3.ErrorAndToolsComponent
import app.di3.ScreenComponent
import app.di3.ServicesComponent

/**
 * Combines the application dependencies and all sub-component interfaces
 * (ApplicationComponent, ServicesComponent, ScreenComponent,
 * ErrorAndToolsComponent) into a single injection point.
 */
interface AppComponent :
    ApplicationDependencies,
    ApplicationComponent,
    ServicesComponent,
    ScreenComponent,
    ErrorAndToolsComponent,
    core.AppDependencies {

    /**
     * AppComponentImpl does not delegate this method, so each call constructs a new AppStarter
     * instead of returning a shared one.
     */
    fun appStarter(): AppStarter = AppStarter()

    /**
     * Returns the inherited tracker3 member under the screen.ScreenTracker type.
     */
    fun getNavigationProvider(): screen.ScreenTracker = tracker3

    /**
     * Passes the whole AppComponent as the argument and creates the consent component anew on
     * every call.
     */
    fun getConsentProvider(): app.di.ConsentComponent = app.di.ConsentComponent.create(this)

    companion object {

        /**
         * Build the full component tree.
         */
        fun factory(application: Application): AppComponent {

            // 1. Application dependencies
            val deps = ApplicationDependencies.create(application)

            // 2. Scoped components
            val applicationComponent = ApplicationComponent.create(deps)
            // All four scoped components take the same deps instance and none is passed to
            // another, so they share one dependency set.
            val servicesComponent = ServicesComponent.create(deps)
            val screenComponent = ScreenComponent.create(deps)
            val errorAndToolsComponent = ErrorAndToolsComponent.create(deps)

            // Class delegation generates forwarding members for each listed interface, while
            // AppComponent's own default methods stay as defined above.
            return AppComponentImpl(
                deps = deps,
                applicationComponent = applicationComponent,
                servicesComponent = servicesComponent,
                screenComponent = screenComponent,
                errorAndToolsComponent = errorAndToolsComponent
            )
        }

        /**
         * Concrete component that delegates all methods to the sub-component interfaces.
         */
        private class AppComponentImpl(
            private val deps: ApplicationDependencies,
            private val applicationComponent: ApplicationComponent,
            private val servicesComponent: ServicesComponent,
            private val screenComponent: ScreenComponent,
            private val errorAndToolsComponent: ErrorAndToolsComponent
        ) : AppComponent,
            ApplicationDependencies by deps,
            ApplicationComponent by applicationComponent,
            ServicesComponent by servicesComponent,
            ScreenComponent by screenComponent,
            ErrorAndToolsComponent by errorAndToolsComponent
    }
}
