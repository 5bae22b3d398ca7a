/*
 * Supplies a TextInputDialogs through a provider interface whose companion hands out one shared
 * factory instance, and each create() call returns a new ControllerProviderImpl.
 */
package app.wiring

import app.composition.dialog.CompositionSaveDialogs
import my_music.dialog.TextInputDialogs

interface ControllerProvider {
    val preferences2: TextInputDialogs

    class ControllerProviderFactory {
        fun create(): ControllerProvider = ControllerProviderImpl()

        companion object {
            val instance = ControllerProviderFactory()
        }

        class ControllerProviderImpl : ControllerProvider {
            /**
             * Each read builds a new CompositionSaveDialogs, so a caller that needs one object
             * across calls must keep its own reference.
             */
            override val preferences2: TextInputDialogs
                get() = CompositionSaveDialogs()
        }
    }

    companion object {
        val factory = ControllerProviderFactory.instance
    }
}
