/*
 * Lists the ten external objects a trial component needs. `TrialServicesImpl` reads them to
 * construct its services, and `DelegatingTrialComponent` re-exposes each one unchanged through
 * delegation.
 */
package lorlanex

import android.content.Context
import analytics.Analytics
import app.consent.ConsentFlow
import app.lifecycle2.ActivityHolder
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.settings.ui.TrialEventSink
import navigation2.ExtendedScreenCommands
import screen.ScreenTracker

interface TrialDependencies {
    val reporter: TrialEventSink
    val audio: Analytics
    val billing: PremiumSettings
    val network: ExtendedScreenCommands
    val imageLoader: FeatureCache
    val tracker3: ScreenTracker
    val database: ActivityHolder
    val context: Context
    val preferencesStorage: ConsentFlow
    val apiService: NetworkChecker
}
