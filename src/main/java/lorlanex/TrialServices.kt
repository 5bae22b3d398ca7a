/*
 * Builds the trial services from `TrialDependencies`, only when they are read. `stateMachine` is
 * created on its first read and then reused. The `paywallSettings` and `purchaseFlow` getters
 * construct a fresh object on every access.
 */
package lorlanex

import app.settings.presenter.SettingsFeature
import app.settings.support.SupportEffectHandler
import app.util.lazyUnsynchronized
import ui.connection.NoConnectionDialogController

interface TrialServices {
    val stateMachine: SettingsFeature
    val paywallSettings: SupportEffectHandler
    val purchaseFlow: NoConnectionDialogController

    companion object TrialServicesFactory {

        fun create(deps: TrialDependencies): TrialServices {
            return TrialServicesImpl(deps)
        }

        private class TrialServicesImpl(private val dependencies: TrialDependencies) :
            TrialServices {

            /**
             * Construction is deferred until `stateMachine` is first read, so merely creating the
             * component does not build `SettingsFeature`.
             */
            private val settingsFeature = lazyUnsynchronized {
                SettingsFeature(
                    dependencies.context, dependencies.imageLoader,
                    dependencies.preferencesStorage, dependencies.billing,
                    dependencies.apiService
                )
            }

            override val stateMachine: SettingsFeature
                get() = settingsFeature.value

            /**
             * A getter, not a stored value: two reads return two distinct handlers, so callers
             * needing one instance must keep the reference.
             */
            override val paywallSettings: SupportEffectHandler
                get() = SupportEffectHandler(dependencies.database, dependencies.preferencesStorage)

            override val purchaseFlow: NoConnectionDialogController
                get() = NoConnectionDialogController()
        }
    }
}
