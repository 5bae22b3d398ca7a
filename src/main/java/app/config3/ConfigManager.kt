/*
 * Loads remote config and exposes the parsed modules. Construction builds the shared
 * activity-state stream, the component graph, an OkHttp config loader and a three-stage parsing
 * pipeline, in that order, because each later piece reads the earlier ones. Calling load() starts
 * the loader with this manager as its listener. onSuccess and onFailure push each response into
 * the pipeline, whose emissions take two paths: an internal subscriber caches network responses,
 * and the stream returned by load() stores ETags, reports analytics and maps each emission to a
 * ConfigLoadResult.
 */
package app.config3

import analytics.ConfigAnalyticsSender
import android.app.Application
import android.content.Context
import app.config.DeviceType
import app.config.LogLevel
import app.config.ScreenOrientation
import app.config.api.ConfigLoadListener
import app.config.api.ConfigLoadResult
import app.config.api.ConfigLoader
import app.config.api.ConfigRequestFactory
import app.config.remote.OkHttpConfigLoader
import app.config2.LoadTrigger
import app.bratazo.LanviTecResolver
import app.logging.ActivityEventSource
import app.logging.LevelFilteredLogger
import app.logging.RetryLoader
import app.model2.AppList
import app.model2.CampaignParser
import app.model2.FeaturesParser
import app.model2.InAppParser
import billing.ResourceCache
import cache.EtagStore
import com.dradario.custompromos.loader.ConfigResponse
import component2.AppComponent
import component2.AppComponentImpl
import errors.ModuleException
import events.EventSink
import lifecycle.ActivityObservable
import lifecycle.ActivityState
import app.ui.util2.locale
import app.ui.util2.isChinese
import logging.AndroidLogger
import logging.LogSink
import params.EmptyParams
import params.UserPropertiesProvider
import retry.Module
import retry.ModuleData
import retry.ModulePipeline
import features.Feature
import sdk.Modules
import io.reactivex.Observable
import device.info.UserIdProvider
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable

internal class ConfigManager(
    context: Application,
    configUrl: String,
    analyticsSender: EventSink,
    billingController: ResourceCache, //billing
    lanviTec: LanviTecResolver,
    featuresToParse: List<Feature> = ArrayList(),
    val logger: LogSink = AndroidLogger(),
    val loadConfigBehaviour: LoadTrigger = LoadTrigger.ON_NEXT_ACTIVITY_CREATED,
    private val defaultConfigAssetFilePath: String = "data/promos.json",
    logLevel: LogLevel = LogLevel.VERBOSE,
    retryCount: Int = 2,
    customDeviceType: DeviceType? = null,
    promoOrientation: ScreenOrientation = ScreenOrientation.SENSOR,
    errorHandler: Function2<ConfigLoader, Int, ConfigResponse> = DEFAULT_ERROR_HANDLER,
    configLoadTimeoutSec: Long = 5L,
    lifecycleProvider: Function1<Application, Observable<ActivityState>> = DEFAULT_LIFECYCLE_PROVIDER,
    userPropertiesProvider: UserPropertiesProvider = EmptyParams(),
    customUserInfoResolver: UserIdProvider? = null,
    chineseConfigUrl: String? = null,
    requestPermissionResultHandler: ActivityEventSource? = null
) : ConfigLoadListener {

    /**
     * Builds the activity-state stream for the application through ActivityObservable.create. It
     * is used when no lifecycleProvider is given.
     */
    private object DefaultLifecycleProvider : Function1<Application, Observable<ActivityState>> {
        override fun invoke(app: Application): Observable<ActivityState> = ActivityObservable.create(app)
    }

    /**
     * Passes only ModuleData without an error, so the caching subscriber never sees failed parses.
     */
    private object ModuleFilter : Predicate<ModuleData<AppList>> {
        override fun test(t: ModuleData<AppList>): Boolean = !t.hasError()
    }

    val features: List<Feature> = featuresToParse
    /**
     * Holds ETags per device language. load() writes them, and the loader receives the same store
     * as etagStore.
     */
    private val configCache = EtagStore(context)
    /**
     * One parser instance is shared by the loader, the request factory, CampaignParser and
     * InAppParser.
     */
    private val modulesRegistry = Modules.jsonParser()
    val sdkComponents: AppComponent
    private val configLoader: ConfigLoader
    private val modulesPipe: ModulePipeline<AppList>
    /**
     * Stays true until the first onSuccess, so trackFirstConfigLoad fires at most once per manager
     * instance.
     */
    private var firstLoad = true
    private val analyticsTracker: ConfigAnalyticsSender

    init {
        // A BehaviorSubject replays the latest ActivityState to each new subscriber, so components
        // that subscribe after activities have started still get the current state.
        val lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create<ActivityState>().apply {
            try {
                lifecycleProvider(context).subscribe(this)
            } catch (e: Exception) {
                // Any exception raised while creating or subscribing to the provider's stream is
                // rethrown, wrapped, so the constructor fails.
                throw IllegalStateException("Exception occurred in lifecycle provider e: $e", e)
            }
        }

        // Must be assigned before createConfigLoader, which passes analyticsTracker to the loader
        // as configAnalyticsSender.
        analyticsTracker = ConfigAnalyticsSender(analyticsSender)

        sdkComponents = AppComponentImpl(
            customDeviceType,
            lifecycleSubject,
            context,
            analyticsSender,
            LevelFilteredLogger(logLevel, logger),
            promoOrientation,
            billingController,
            userPropertiesProvider,
            lanviTec,
            requestPermissionResultHandler,
            customUserInfoResolver
        )

        // Must come after sdkComponents, because the loader reads deviceInfo, lanviTecStore and
        // appInfoProvider from it.
        configLoader = createConfigLoader(context, logger, configUrl, chineseConfigUrl, configLoadTimeoutSec)
        // Runs last because it wraps configLoader in a RetryLoader and hands sdkComponents to the
        // pipeline.
        modulesPipe = createModulesPipe(logger, errorHandler, retryCount)
    }


    /**
     * Picks a fallback response from the retry count. When retryCount is 1 it returns the loader's
     * cached config. Any other value, such as 0 or 2, returns the default config.
     */
    private object DefaultErrorHandler : Function2<ConfigLoader, Int, ConfigResponse> {
        override fun invoke(loader: ConfigLoader, retryCount: Int) = selectResponse(loader, retryCount)

        fun selectResponse(
            loader: ConfigLoader,
            retryCount: Int
        ) = if (retryCount == 1) {
            loader.cachedConfig
        } else {
            loader.defaultConfig
        }
    }

    /**
     * Turns a loader failure into an error response tagged with the CACHE source. The failure then
     * travels through the pipeline on the same path as a successful response.
     */
    override fun onFailure() {
        sdkComponents.logger.error(TAG, "onConfigUpdateFailed")
        val error = IllegalStateException("Can't get valid response")
        modulesPipe.accept(ConfigResponse.error(ConfigResponse.Source.CACHE, error))
    }

    /**
     * Every successful response reaches the pipeline. Only the first one also records the
     * first-load analytics event.
     */
    override fun onSuccess(response: ConfigResponse) {
        modulesPipe.accept(response)
        if (firstLoad) {
            analyticsTracker.trackFirstConfigLoad()
            firstLoad = false
        }
    }

    /**
     * The URL is resolved once, at construction. A later locale change does not switch the
     * endpoint of this loader.
     */
    private fun createConfigLoader(
        context: Context,
        logger: LogSink,
        configUrl: String,
        chineseConfigUrl: String?,
        configLoadTimeoutSec: Long
    ): ConfigLoader = OkHttpConfigLoader(
            context = context,
            jsonParser = modulesRegistry,
            deviceInfoResolver = sdkComponents.deviceInfo,
            configAssetFilePath = defaultConfigAssetFilePath,
            loadTimeoutSec = configLoadTimeoutSec,
            cache = sdkComponents.lanviTecStore,
            etagStore = configCache,
            logger = logger,
            url = resolveConfigUrl(context, configUrl, chineseConfigUrl),
            configRequestDataProvider = ConfigRequestFactory(
                sdkComponents.customUserInfoResolver,
                sdkComponents.appInfoProvider,
                sdkComponents.deviceInfo,
                sdkComponents.userPropertiesProvider,
                modulesRegistry
            ),
            configAnalyticsSender = analyticsTracker
        ).apply {
            // Passes the package name and the version name from appInfoProvider to the loader
            // after it is built.
            setAppInfo(context.packageName, sdkComponents.appInfoProvider.getVersionName())
        }

    /**
     * Chains CampaignParser, then FeaturesParser, then InAppParser into one pipeline. The
     * RetryLoader gets this manager, the loader, the retry count, and the error handler adapted to
     * a BiFunction.
     */
    private fun createModulesPipe(
        logger: LogSink,
        errorHandler: Function2<ConfigLoader, Int, ConfigResponse>,
        retryCount: Int
    ): ModulePipeline<AppList> {
        val retryLoader = RetryLoader(this, configLoader, ErrorHandlerAdapter(errorHandler), retryCount)

        val segmentMapper = Modules.segmentMapper()
        val campaignMapper = Modules.campaignMapper(logger)
        val campMapper = Modules.promoMapper()
        val inAppMapper = Modules.inAppMapper()

        return ModulePipeline.from(CampaignParser(
            modulesRegistry,
            segmentMapper,
            campaignMapper,
            campMapper
        )
        )
            .then(FeaturesParser())
            .then(InAppParser(modulesRegistry, inAppMapper))
            .build()
            .apply {
                setLoader(retryLoader)
                // The Callable defers reading sdkComponents until the pipeline asks for it.
                setComponentProvider(Callable { sdkComponents })

                // This subscription is made once, at construction, and observes on the io
                // scheduler, so saving runs off the thread that emitted.
                observeModules()
                    .filter(ModuleFilter)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(
                        Consumer { moduleData ->
                            val response = moduleData.response

                            val responseSource = response.source

                            logger.verbose(TAG, "Config received and parsed. Source: $responseSource")

                            // Only network responses are saved to lanviTecStore. Cached and
                            // default responses are not saved again.
                            if (responseSource == ConfigResponse.Source.NETWORK) {
                                logger.verbose(TAG, "Caching remote config. Json: ${moduleData.json}")

                                // The key is defaultConfigAssetFilePath ("data/promos.json" by
                                // default), the same path the loader receives as
                                // configAssetFilePath.
                                sdkComponents.lanviTecStore.save(
                                    defaultConfigAssetFilePath,
                                    moduleData.response
                                )
                            }
                        }
                    )
            }
    }

    /**
     * Delegates to the pipeline. A ModuleException from it propagates to the caller.
     */
    @Throws(ModuleException::class)
    fun <O> getModule(clazz: Class<out Module<*, O, *>>): O = modulesPipe.getModule(clazz)

    private fun resolveConfigUrl(
        context: Context,
        configUrl: String,
        chineseConfigUrl: String?
    ): String {
        // The Chinese URL is used only when one was supplied and the context locale is Chinese.
        // With chineseConfigUrl null, every locale gets configUrl.
        if (chineseConfigUrl != null && context.locale.isChinese) {
            return chineseConfigUrl
        }
        return configUrl
    }

    /**
     * The request starts before the stream is returned. Each subscriber to the returned Observable
     * runs its own doOnNext and map, so two subscribers store the ETag and track analytics twice.
     */
    fun load(): Observable<ConfigLoadResult> {
        configLoader.load(this)
        return modulesPipe.observeModules()
            .doOnNext(
                Consumer { moduleData ->
                    if (moduleData.hasError().not()) {
                        val response = moduleData.response
                        if (response.source == ConfigResponse.Source.NETWORK) {
                            // The header key is read exactly as "Etag". When the header is absent,
                            // eTag is null and saveEtag receives null.
                            val eTag = response.headers["Etag"] as String?
                            sdkComponents.logger.debug(TAG, "handling ETag : $eTag")
                            // The ETag is stored per device language, the key the loader reads.
                            configCache.saveEtag(eTag, sdkComponents.deviceInfo.getDeviceLanguage())
                        }
                    }
                }
            )
            .map(
                object : Function<ModuleData<*>, ConfigLoadResult> {
                    // source is set only on success. Analytics gets (source, null) for a success,
                    // or (null, message) for a failure, with "undefined" when the error has no
                    // message. The returned result carries response.source in both cases.
                    override fun apply(moduleData: ModuleData<*>): ConfigLoadResult {
                        val isSuccess = moduleData.hasError().not()
                        var source: ConfigResponse.Source? = null
                        val error =
                            if (isSuccess) {
                                // The also block only records the source. The branch value is
                                // null.
                                moduleData.response.source.also { source = it }
                                null
                            } else {
                                moduleData.error?.message ?: "undefined"
                            }

                        analyticsTracker.trackConfigLoad(source, error)
                        return ConfigLoadResult(isSuccess, moduleData.response.source)
                    }
                }
            )
            .doOnNext(
                Consumer {
                    sdkComponents.logger.debug(TAG, "load onNext : $it")
                }
            )
    }

    companion object {

        /**
         * Referenced as constructor default arguments. The class declaration comes before the
         * companion object, so the defaults must live here.
         */
        private val DEFAULT_LIFECYCLE_PROVIDER = DefaultLifecycleProvider
        private val DEFAULT_ERROR_HANDLER = DefaultErrorHandler
        private const val TAG = "ConfigManager"
    }
}
