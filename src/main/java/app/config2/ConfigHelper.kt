package app.config2

import analytics.AnalyticsTracker
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.config.api.ConfigLoadResult
import appstate.AppStateObservable
import appstate.LifecycleEvent
import appstate.lifecycleEvents
import com.dradario.custompromos.promos.promo.PromoType
import app.config3.ConfigManager
import events.AppState
import gameevents.DefaultEvents
import gameevents.GameEvent
import features.FeatureManager
import features.FeatureRegistrar
import app.promo3.PromoInterceptor
import app.logging.ActivityLifecycleAdapter
import logging.LogSink
import app.model2.AppList
import app.model2.CampaignParser
import app.model2.FeaturesParser
import app.model2.InAppParser
import modules.ModuleNotFoundException
import parser.ParserModule
import app.promo8.PromoController
import purchase4.InAppProduct
import segments.UserSegment
import app.service.ServiceResolver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
/**
 * Manager for remote configs loading logic.
 * Allows delayed configs loading.
 */
internal class ConfigHelper(
    private val configManager: ConfigManager,
    eventsLatch: io.reactivex.Completable
) : PromoController {

    //region Fields

    private val parsingCompletionSubject: io.reactivex.subjects.BehaviorSubject<ConfigLoadResult> = io.reactivex.subjects.BehaviorSubject.create()
    private val readySubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.create()
    private val featuresProviderSubject: io.reactivex.subjects.BehaviorSubject<ServiceResolver> = io.reactivex.subjects.BehaviorSubject.create()
    private var subscription: io.reactivex.disposables.CompositeDisposable? = null

    private val application: Application
    private val logger: LogSink

    private var appStateSubscription: Disposable? = null

    private val featuresSource: FeatureRegistrar
    private val analyticsTracker: AnalyticsTracker

    //endregion

    //region Ctor

    init {
        // The SDK context must be the Application itself; any other Context makes this cast throw.
        this.application = configManager.sdkComponents.context as Application
        this.logger = configManager.logger

        featuresSource = FeatureManager(featuresProviderSubject)
        analyticsTracker = AnalyticsTracker(configManager.sdkComponents.analyticsSender)

        observeConfigLifecycle(configManager)
        // Latch success marks the helper ready; latch failure is forwarded as the error of
        // readySubject, which ready-gated events then report through their error callbacks.
        eventsLatch.subscribe({ readySubject.onNext(true) }, readySubject::onError)


        when (configManager.loadConfigBehaviour) {
            LoadTrigger.IMMEDIATELY -> launchPromos()
            LoadTrigger.ON_NEXT_ACTIVITY_CREATED -> application.registerActivityLifecycleCallbacks(ActivityCreatedListener())
            LoadTrigger.MANUAL -> Unit /*do nothing*/
        }


        val appStateProvider = AppStateObservable
            .create(application, logger)
            .skip(1) // Skips initial onNext event

        observeAppState(appStateProvider)
        // featuresProviderSubject is fed from parsed config here, and getFeature and
        // FeatureManager read resolvers from it.
        observeFeatures().subscribe(featuresProviderSubject)
        // Features are registered only after the provider stream is wired on the previous line.
        featuresSource.registerFeatures(configManager.features)
    }

    //endregion

    //region Promo logic

    /**
     * Listens to SDK lifecycle events: creates a new subscription container on creation
     * and disposes it on destruction.
     */
    private fun observeConfigLifecycle(manager: ConfigManager) {
        // CREATED always replaces the container with a new one; DESTROYED disposes the current one
        // if any.
        manager.sdkComponents.lifecycleEvents.subscribe { lifecycleEvent ->
            when (lifecycleEvent.stage) {
                LifecycleEvent.Stage.CREATED -> {
                    logger.debug(TAG, "fromLibrary new subscription")
                    subscription = io.reactivex.disposables.CompositeDisposable()
                }
                LifecycleEvent.Stage.DESTROYED -> {
                    logger.debug(TAG, "release subscription")
                    if (subscription != null) subscription!!.dispose()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Initializes and handles onLaunch event.
     */
    private fun launchPromos() {
        val appInfoResolver = configManager.sdkComponents.appInfoProvider

        appInfoResolver.recordAppStart()
        appInfoResolver.recordVersionName()

        // Config loading starts before the launch and day events are queued; both are delivered
        // only once a controller is parsed and the latch is ready.
        subscribeConfigLoad()
        handleEvent(DefaultEvents.OnLaunch.obtain())
        onDayEvent(appInfoResolver.getDaysSinceReset())
    }

    /**
     * Executes [actionWithController] when [PromoController] instance is ready.
     *
     * @param funcName  name of the promo method to call in case of any errors. It will be included in the error log message.
     * @param actionWithController action to run when [PromoController] instance is ready.
     */
    private fun withPromoController(funcName: String?, actionWithController: Consumer<PromoController>) {
        // Exceptions thrown by the action are caught and printed here, so they never reach the
        // error callback; that callback only sees failures in obtaining the controller, logged
        // with funcName.
        observePromoController().firstElement().subscribe(
            { controller: PromoController ->
                try {
                    actionWithController.accept(controller)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) { e: Throwable? ->
            logger.error(TAG, "Can't get PromoController when trying to handle $funcName")
            logger.exception(TAG, e)
        }
    }

    override fun onDayEvent(daysSinceLastAppReset: Int) {
        observeReadyController().firstElement().subscribe(
            { promoController: PromoController -> promoController.onDayEvent(daysSinceLastAppReset) }
        ) { error: Throwable? -> logger.error(TAG, "Error occurred when trying to handle onDayEvent. Error: $error") }
    }

    override val userSegments: Observable<List<UserSegment>> get() =
        observePromoController().flatMap { promoController -> promoController.userSegments }

    /**
     * Unlike handleEvent and onDayEvent, interceptor registration waits only for the controller,
     * not for the events latch.
     */
    override fun registerInterceptor(promoType: PromoType, interceptor: PromoInterceptor) {
        withPromoController(
            "registerPromoInterceptor"
        ) { promoController: PromoController -> promoController.registerInterceptor(promoType, interceptor) }
    }

    override fun handleEvent(event: GameEvent) {
        observeReadyController().firstElement().subscribe(
            { promoController: PromoController -> promoController.handleEvent(event) }
        ) { error: Throwable? -> logger.error(TAG, "Error occurred when trying to handle event. Error: $error") }
    }

    //endregion Promo logic

    //region Observers

    /**
     * @return stream with [ServiceResolver] if config parsing was successful.
     */
    fun observeFeatures(): Observable<ServiceResolver> {
        return parsingCompletionSubject
            .flatMap(loadConfigFor(FeaturesParser::class.java))
            .doOnNext { featuresProvider -> logger.debug(TAG, "FeaturesProvider received : $featuresProvider") }
    }

    /**
     * @return stream with [AppList] parsed from remote config.
     */
    private fun observeParsingResult(): Observable<AppList> {
        return parsingCompletionSubject
            .flatMap(loadConfigFor(InAppParser::class.java))
    }

    /**
     * @return [List] of [InAppProduct] parsed from remote config.
     */
    fun getParsedItems(): List<InAppProduct> {
        return observeParsingResult().blockingFirst().apps
    }

    /**
     * Checks if parsing was successful and returns parsed data.
     *
     * @param clazz Type of [ParserModule] to get result from
     * @return stream for [clazz] with parsed data from remote config.
     */
    private fun <T> loadConfigFor(clazz: Class<out ParserModule<*, T, *>>): Function<ConfigLoadResult, Observable<T>> {
        // A result without a loaded config yields the generic pipe error; a loaded config without
        // the requested module yields an error carrying the ModuleNotFoundException.
        return Function { configLoadResult: ConfigLoadResult ->
            if (configLoadResult.wasConfigLoadedAndParsed) {
                try {
                    return@Function Observable.just(configManager.getModule(clazz))
                } catch (e: ModuleNotFoundException) {
                    return@Function Observable.error(e)
                }
            } else {
                return@Function buildError()
            }
        }
    }

    /**
     * @return stream with [PromoController] if config parsing was successful.
     */
    private fun observePromoController(): Observable<PromoController> {
        return parsingCompletionSubject
            .flatMap(loadConfigFor(CampaignParser::class.java))
            .doOnNext { promoController: PromoController -> logger.debug(TAG, "PromoController received : $promoController") }
    }

    /**
     * @return stream with [PromoController] once config has been read and the events latch has completed.
     */
    private fun observeReadyController(): Observable<PromoController> {
        // The ready flag and the controller are paired and only the controller is passed on; the
        // Boolean value itself is ignored, so the flag only gates delivery until the events latch
        // has reported.
        return Observable.zip(
            readySubject,
            observePromoController(),
            { _: Boolean, promoController: PromoController -> promoController }
        )
    }

    /**
     * Loads config from [ConfigManager] and pushes the results to [parsingCompletionSubject].
     */
    private fun subscribeConfigLoad() {
        configManager.load().subscribe(
            { configLoadResult ->
                logger.debug(TAG, "onNext manager : $configManager")
                // Segments are requested before the result is pushed on the next line, so the
                // segment lookup is already subscribed to parsingCompletionSubject when this
                // result arrives.
                trackUserSegments(configLoadResult)
                parsingCompletionSubject.onNext(configLoadResult)
            },
            { e: Throwable? -> logger.error(TAG, "onError $e") },
            { logger.debug(TAG, "onCompleted") }
        )
    }

    /////////// TASKS ///////////

    /**
     * @param name  feature name.
     * @param clazz feature class
     * @return stream with instance of feature.
     */
    fun <T : Any> onFeature(name: String, clazz: Class<T>): Observable<T> {
        // A null lookup result becomes an error naming the feature rather than a null emission.
        return featuresProviderSubject.flatMap { featuresProvider: ServiceResolver ->
            val feature = featuresProvider[name, clazz!!]
            return@flatMap if (feature != null) {
                Observable.just(feature)
            } else {
                Observable.error(IllegalStateException("Failed to parse feature with name '$name'"))
            }
        }
    }

    /////////// ANALYTICS ///////////
    /**
     * Track user segments on config is loaded event.
     *
     * @param configLoadResult loaded config.
     */
    private fun trackUserSegments(configLoadResult: ConfigLoadResult) {
        userSegments.subscribe(
            { userSegments ->
                analyticsTracker.trackSegments(configLoadResult.configSource, userSegments)
            }
        ) { throwable: Throwable? -> logger.error(TAG, "Failed to send user segments analytics") }
    }

    /////////// EXCEPTIONS ///////////
    private fun <T> buildError(): Observable<T> {
        // Used when the config was not loaded, so subscribers get an error instead of waiting on a
        // module.
        return Observable.error(IllegalStateException("ModulesPipe broken, see logs for details"))
    }

    ///////////////////////////////////////////////////////////////////////////
    // LISTENERS and CALLBACKS
    ///////////////////////////////////////////////////////////////////////////
    private inner class ActivityCreatedListener : ActivityLifecycleAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Unregistering first makes this listener fire once, so later activity creations never
            // launch promos a second time.
            application.unregisterActivityLifecycleCallbacks(this)
            launchPromos()
        }
    }

    /**
     * Handles foreground and background transitions as promo events.
     */
    fun observeAppState(appStateProvider: Observable<AppState>) {
        subscribeAppState(appStateProvider) { appState: AppState ->
            val gameEvent = when (appState) {
                // Exhaustive over AppState, so a new state value will not compile until it is
                // mapped here.
                AppState.FOREGROUND -> DefaultEvents.OnEnterForeground
                AppState.BACKGROUND -> DefaultEvents.OnEnterBackground
            }
            handleEvent(gameEvent.obtain())
        }
    }

    /**
     * Subscribes method to app state change events.
     *
     * @param appStateListener Observable to listen for app state change events from
     */
    fun subscribeAppState(
        appStateListener: Observable<AppState>,
        action: Consumer<AppState>
    ) {
        // Any earlier app state subscription is disposed first, so at most one is active at a
        // time.
        if (appStateSubscription != null) {
            appStateSubscription!!.dispose()
        }
        appStateSubscription = appStateListener.subscribe(action)
    }

    companion object {
        private const val TAG = "ConfigHelper"
    }

    //endregion Observers
}
