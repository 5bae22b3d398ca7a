/*
 * Assembles a `TrialComponent` by building `TrialServices` from the given dependencies, then
 * exposing both through one object. Kotlin interface delegation forwards every dependency and
 * service property to those two instances.
 */
package lorlanex

interface TrialComponent : TrialDependencies, TrialServices {

    companion object TrialComponentFactory {

        fun createComponent(dependencies: TrialDependencies): TrialComponent {
            val services = TrialServices.create(dependencies)
            return DelegatingTrialComponent(services, dependencies)
        }

        private class DelegatingTrialComponent(
            private val services: TrialServices,
            private val dependencies: TrialDependencies
        ) : TrialComponent,
            TrialDependencies by dependencies,
            TrialServices by services
    }
}
