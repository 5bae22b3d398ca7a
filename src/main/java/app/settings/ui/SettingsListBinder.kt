/*
 * Forwards each submitted settings state to a watcher that passes the models list to the adapter,
 * with the size comparison deciding whether a new list counts as a change.
 */
package app.settings.ui

import adapters.DelegateAdapter
import app.settings.model.SettingsModel
import app.state2.SettingsState
import app.watch.Watcher

internal class SettingsListBinder(private val adapter: DelegateAdapter) {

    // The list is handed to the adapter again only when its size changes
    private val sizeComparator: (List<SettingsModel>, List<SettingsModel>) -> Boolean = { l1, l2 ->
        l1.size != l2.size
    }

    private val differ = Watcher.Builder<SettingsState>().apply {
        watch(SettingsState::models, sizeComparator) {
            adapter.setItems(it)
        }
    }.build()

    fun submitState(state: SettingsState) {
        differ.update(state)
    }

    /**
     * Clears the watcher; SettingsPresenter.start calls this.
     */
    fun release() {
        differ.clear()
    }
}
