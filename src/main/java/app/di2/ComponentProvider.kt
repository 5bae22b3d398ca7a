package app.di2

/**
 * Global entry point for accessing the root component.
 */
val appComponent: AppComponent
    get() {
        // The lookup runs on every access, so it follows the latest init and throws until it has
        // run.
        return ComponentHolder.getInstance().component
    }

object ComponentProvider {
    fun getAppComponent(): AppComponent = appComponent

    fun component(): AppComponent = appComponent
}
