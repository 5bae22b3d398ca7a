package app.settings.presenter

import androidx.lifecycle.LifecycleOwner
import app.settings.support.SupportEffectHandler
import com.dradario.layers.feature.settings.ui.SettingsFragment
import app.lifecycle.a_2

class SettingsBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: SettingsFeature,
    private val newsListener: SupportEffectHandler
) : a_2<SettingsFragment>(lifecycleOwner) {

    /**
     * Four pairings: presenter and view both ways, then presenter.b() with newsListener and with
     * view.stateConsumer.
     */
    override fun b(view: SettingsFragment) {
        a().e(presenter to view)
        a().e(view to presenter)
        a().e(presenter.b() to newsListener)
        a().e(presenter.b() to view.stateConsumer)
    }
}
