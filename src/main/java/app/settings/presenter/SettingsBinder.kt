/*
 * Wires the settings feature to its fragment for the lifecycle of the given owner, using the
 * binder inherited from LifecycleBinder.
 */
package app.settings.presenter

import androidx.lifecycle.LifecycleOwner
import app.settings.support.SupportEffectHandler
import com.dradario.layers.feature.settings.ui.SettingsFragment
import app.lifecycle.LifecycleBinder
class SettingsBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: SettingsFeature,
    private val newsListener: SupportEffectHandler
) : LifecycleBinder<SettingsFragment>(lifecycleOwner) {

    /**
     * Four pairings: presenter and view both ways, then presenter.news with newsListener and with
     * view.stateConsumer.
     */
    override fun bind(view: SettingsFragment) {
        binder.bind(presenter to view)
        binder.bind(view to presenter)
        // presenter.news is bound twice, so each news item goes to both newsListener and the
        // fragment's stateConsumer.
        binder.bind(presenter.news to newsListener)
        binder.bind(presenter.news to view.stateConsumer)
    }
}
