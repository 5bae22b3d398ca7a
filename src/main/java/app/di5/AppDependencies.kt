/*
 * Bundles a ServiceLocator and the ViewStateHolder built from it into one AppDependencies object,
 * whose members delegate to whichever of the two declares them. Factory.create builds the
 * view-state part from the same locator, so both parts share one set of services.
 */
package app.di5

interface AppDependencies : ServiceLocator, ViewStateHolder {

    class DependenciesImpl(
        private val serviceLocator: ServiceLocator,
        private val viewStateHolder: ViewStateHolder,
    ) : AppDependencies, ServiceLocator by serviceLocator, ViewStateHolder by viewStateHolder

    companion object {

        val factory: Factory = Factory
    }

    object Factory {

        fun create(
            deps: ServiceLocator,
        ): AppDependencies {
            val viewStateHolder = ViewStateHolder.factory.create(deps = deps)
            return DependenciesImpl(
                serviceLocator = deps,
                viewStateHolder = viewStateHolder,
            )
        }
    }
}
