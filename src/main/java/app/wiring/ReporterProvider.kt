/*
 * Supplies a TrialEventSink through a provider interface and shared factory; each read of reporter
 * constructs a fresh AppVersionProvider, so nothing carries between reads.
 */
package app.wiring

import app.platform.AppVersionProvider
import app.settings.ui.TrialEventSink

interface ReporterProvider {
    val reporter: TrialEventSink

    class ReporterProviderFactory {
        fun create(): ReporterProvider = ReporterProviderImpl()

        companion object {
            val instance = ReporterProviderFactory()
        }

        class ReporterProviderImpl : ReporterProvider {
            override val reporter: TrialEventSink
                get() = AppVersionProvider()
        }
    }

    companion object {
        val factory5 = ReporterProviderFactory.instance
    }
}
