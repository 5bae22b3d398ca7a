/*
 * Combines the external dependencies with a module component built from them. Both are exposed
 * through one interface, with each side's methods delegated to its own instance.
 */
package component

interface AppComponent : AppDependencies, ModuleComponent {

    companion object Factory {
        fun create(dependencies: AppDependencies): AppComponent {
            // The child receives the same dependencies that the combined component re-exposes.
            val child = ModuleComponent.Factory.create(dependencies)
            return AppComponentImpl(dependencies, child)
        }

        private class AppComponentImpl(
            private val deps: AppDependencies,
            private val child: ModuleComponent
        ) : AppComponent,
            AppDependencies by deps,
            ModuleComponent by child
    }
}
