package host

import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration

/**
 * The host's part for the start command (StartApp): Android creates the app's manifest content
 * providers before Application.onCreate (the id provider sets up the user id that the promo config
 * request carries); Robolectric 4.18 does so only when its test environment is told to. Other tests
 * keep Robolectric's default, as the id manager is one per process. Picked up through
 * META-INF/services.
 */
class ProvidersFirstEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {

    override fun setUpApplicationState(testName: String, config: Configuration, appManifest: AndroidManifest) {
        setInstallContentProviders(testName.startsWith("StartApp_"))
        super.setUpApplicationState(testName, config, appManifest)
    }
}

class ProvidersFirstSpec : AndroidSandbox.TestEnvironmentSpec(ProvidersFirstEnvironment::class.java)
