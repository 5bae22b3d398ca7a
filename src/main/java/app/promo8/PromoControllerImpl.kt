/*
 * Decides which promos to precache and show when game events arrive, and runs the chosen work on
 * the current activity once it is resumed. handleEvent moves each event onto a single-thread
 * scheduler, increments that event's counter in LimitStorage and builds tasks: precache tasks for
 * matching InterstitialPromo instances, plus at most one show task picked among the
 * highest-priority triggered promos. Those tasks are merged into one Consumer and, through
 * promoLifecycleSubject, run on the main thread against the first RESUMED activity. Promo actions
 * come back through PromoActionListener, which updates limits, analytics and currentPromoName, and
 * currentPromoName stops a second promo from showing while one is open.
 */
package app.promo8

import android.app.Activity
import analytics.AnalyticsTracker
import analytics.filter.AcceptAllEvents
import analytics.filter.EventFilter
import app.campaigns.TargetUsers
import app.promo.model.Promo
import app.promo3.PromoInterceptor
import app.promo7.isPromoCloseAction
import app.promo7.isPromoShowAction
import app.ui.util2.safeAccept as acceptSafely
import billing.ResourceCache
import com.dradario.custompromos.promos.promo.PromoType
import device.info.AppInfoResolver
import events.EventSink
import gameevents.DefaultEvents
import gameevents.GameEvent
import lifecycle.ActivityState
import logging.LogSink
import promo.PromoConfig
import promo2.PromoAction
import promo2.PromoEventTracker
import promo3.BasePromoWithLogger
import promo3.InterstitialPromo
import promos.triggers.PlacementTrigger
import segments.UserSegment
import storage.limits.LimitStorage
import storage.limits.ValueHolder
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.EnumMap
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Promos are fixed at construction and get their event tracker in init, while interceptors
 * registered later are only applied right before a task caches or shows a promo.
 */
class PromoControllerImpl(
        private val promos: List<BasePromoWithLogger<*>>,
        analyticsSender: EventSink,
        private val logger: LogSink,
        private val valueHolderFactory: LimitStorage,
        private val appInfoResolver: AppInfoResolver,
        activityStateProvider: Observable<ActivityState>,
        private val billingController: ResourceCache,
        userSegments: List<UserSegment>
) : PromoController {

    /**
     * Emits the constructor's segment list once to each subscriber and then completes, so the
     * value never changes afterwards.
     */
    override val userSegments: Observable<List<UserSegment>> = Observable.just(userSegments)

    /**
     * One listener is shared by all promos as their event tracker, so every promo action flows
     * back into the limit, state and analytics updates here.
     */
    private val actionListener: PromoActionListener = PromoActionListener()
    /**
     * Keyed by PromoType, so there is one interceptor per type, and a second registerInterceptor
     * call for the same type replaces the entry.
     */
    private val interceptors: MutableMap<PromoType, PromoInterceptor> = EnumMap(PromoType::class.java)
    /**
     * A single thread runs event filtering, counter increments and task building, so counter
     * updates from concurrent handleEvent calls happen one after another.
     */
    private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    private val analyticsTracker = AnalyticsTracker(analyticsSender)
    /**
     * Only RESUMED or PAUSED states reach this subject, and as a BehaviorSubject it replays the
     * latest one to each new subscriber, so queued tasks run at once when the activity is already
     * resumed.
     */
    private val promoLifecycleSubject: BehaviorSubject<ActivityState> = BehaviorSubject.create()
    /**
     * Name of the promo on screen, or null. It is set on a show action and cleared on a close
     * action, a failed show or a destroyed activity, and show tasks check it so only one promo is
     * shown at a time.
     */
    private val currentPromoName: AtomicReference<String> = AtomicReference(null)

    /**
     * Runs before sessionState and externalListener are initialized, because Kotlin runs property
     * initializers and init blocks in declaration order, so none of these calls may read those two
     * fields.
     */
    init {
        setupInterceptors()
        // The version check overwrites the stored version, so limits are reset at most once per
        // version change, on the first construction after it.
        resetLimitsOnAppUpdate()
        bindPromoLyfecycleObservable(activityStateProvider)
        resetOnActivityDestroyed(activityStateProvider)
    }

    /**
     * Decides which event names handleEvent goes on to process, and is checked on the scheduler
     * thread for each event.
     */
    private var sessionState: EventFilter = AcceptAllEvents()

    private var externalListener: PromoEventTracker? = null

    private fun bindPromoLyfecycleObservable(promoLifecycleObservable: Observable<ActivityState>) {
        promoLifecycleObservable
                .filter(ActiveActivityPredicate)
                .subscribe(promoLifecycleSubject)
    }

    /**
     * Overwrites the OnDay counter with the day count instead of incrementing it, and
     * isEventTriggering reads that value when checking OnDay triggers for every handled event.
     */
    override fun onDayEvent(daysSinceLastAppReset: Int) {
        logInfo("onDayEvent. Days since last app storage reset: $daysSinceLastAppReset")
        valueHolderFactory.getEventCounter(DefaultEvents.OnDay.obtain()).value = daysSinceLastAppReset
    }

    /**
     * Takes effect the next time a task for a promo of that type runs, and only for promos that
     * have no interceptor yet.
     */
    override fun registerInterceptor(promoType: PromoType, interceptor: PromoInterceptor) {
        interceptors[promoType] = interceptor
    }

    /**
     * The chain is cold, so nothing runs, not even the counter increment, until
     * scheduleActivityTasks subscribes after the first RESUMED state.
     */
    override fun handleEvent(event: GameEvent) {
        Observable
                .defer(EventCallable(event))
                .subscribeOn(scheduler)
                .filter(Predicate<GameEvent> { sessionState.accepts(it.name) })
                .flatMap(Function<GameEvent, ObservableSource<out List<Consumer<Activity>>>> {
                    logInfo("Processing promos for event '${event.name}'")

                    // The counter is incremented before triggers are checked, so they see this
                    // occurrence included: on the third arrival of an event, triggers get 3.
                    val eventCounter = valueHolderFactory.getEventCounter(event)
                    eventCounter.value += 1
                    logInfo("Counter value for event '${event.name}': ${eventCounter.value}")
                    // The task list, even when empty, is combined into one Consumer, so an event
                    // with no matching promo still yields a consumer that does nothing.
                    createPromoTasks(it, eventCounter).subscribeOn(scheduler)
                })
                .map(ConsumersCombiner)
                .also { scheduleActivityTasks(it) }
    }

    /**
     * Waits for the first RESUMED state, then wraps the single combined consumer in a Runnable
     * bound to that state, moving through the io scheduler to the main thread.
     */
    private fun scheduleActivityTasks(consumers: Observable<Consumer<Activity>>) {
        logInfo("onAppActivityResumed")

        promoLifecycleSubject
                .filter(ResumedActivityPredicate)
                .firstElement()
                .observeOn(Schedulers.io())
                .flatMap { activityState ->
                    consumers
                            .map({ activityConsumer ->
                                Runnable {
                                    // The activity is read only when the Runnable runs, and if the
                                    // reference is empty by then the tasks are dropped without
                                    // running.
                                    val activity = activityState.activity.get()
                                    if (activity != null) {
                                        activityConsumer.acceptSafely(activity, logger)
                                    }
                                }
                            })
                            .firstElement()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    logInfo("onAppActivityResumed. Executing activity task")
                    it.run()
                }
    }

    private fun clearCurrentPromo() {
        currentPromoName.set(null)
    }

    /**
     * Calls checkLimit on each item of each promo's config, and only resetLimitsOnAppUpdate
     * invokes it.
     */
    private fun resetPromoLimits() {
        promos.forEach { promo ->
            promo.config.items.forEach { promoHandler ->
                promoHandler.checkLimit()
            }
        }
    }


    private fun resetLimitsOnAppUpdate() {
        if (checkAppVersionChanged()) {
            logInfo("Application was updated, resetting corresponding promo limits")
            resetPromoLimits()
        }
    }

    private fun setCurrentPromo(promoName: String) {
        currentPromoName.set(promoName)
    }

    /**
     * Attaches actionListener to each promo as its event tracker, so all promo actions pass
     * through PromoActionListener.
     */
    private fun setupInterceptors() {
        promos.forEach {
            it.setEventTracker(actionListener)
        }
    }

    /**
     * The registered interceptor for the promo's type is applied only if the promo has none, so an
     * interceptor already set is never replaced, and with none registered the promo is left
     * unchanged.
     */
    private fun setupInterceptor(promo: BasePromoWithLogger<*>) {
        val interceptor = interceptors[promo.type]
        if (interceptor != null) {
            logInfo("Found interceptor for promo with name '${promo.name}' and type '${promo.type}'")
            if (!promo.hasInterceptor()) {
                logInfo("Setup interceptor for promo with name '${promo.name}'")
                promo.setInterceptor(interceptor)
            } else {
                logInfo("Failed to setup interceptor for promo with name '${promo.name}'. Promo already has interceptor.")
            }
        } else {
            logInfo("No registered interceptors for promo with type '${promo.type}'")
        }
    }

    /**
     * Returns true when any trigger fires for the event's name, its params and its current counter
     * value. For the OnDay event, that value is the day count stored by onDayEvent.
     */
    private fun isEventTriggering(
            promo: BasePromoWithLogger<*>,
            event: GameEvent
    ): Boolean {
        return promo.triggers.any { trigger ->
            trigger.isEventTriggered(
                    event.name,
                    event.params,
                    valueHolderFactory
                            .getEventCounter(event).value)
        }
    }

    /**
     * Stores the new code and returns true when the stored version differs from appInfoResolver's,
     * and returns false on later calls with the same version.
     */
    private fun checkAppVersionChanged(): Boolean {
        val versionHolder = valueHolderFactory.appVersion
        val appVersion = appInfoResolver.getVersionCode()
        if (versionHolder.value != appVersion) {
            versionHolder.value = appVersion
            return true
        }
        return false
    }

    /**
     * The steps run in a fixed order: limits are recorded first, then currentPromoName is set or
     * cleared, then analytics and the optional external tracker are notified.
     */
    private inner class PromoActionListener : PromoEventTracker() {
        override fun trackAction(promoAction: PromoAction, promoConfig: PromoConfig) {
            val promoName = promoConfig.title
            logInfo("Handling promo action: $promoAction. Promo name: '$promoName'")
            updatePromoLimits(promoConfig, promoAction)
            when {
                promoAction.isPromoShowAction() -> setCurrentPromo(promoName)
                promoAction.isPromoCloseAction() -> clearCurrentPromo()
            }
            analyticsTracker.trackPromoAction(promoAction, promoConfig)
            externalListener?.trackAction(promoAction, promoConfig)
        }

        /**
         * Only items whose targetPromoActionType equals this action record it, so each item counts
         * just the action type it targets.
         */
        private fun updatePromoLimits(promoConfig: PromoConfig, promoAction: PromoAction) {
            logInfo("Updating limits for promo action $promoAction for promo with name '${promoConfig.title}'")
            promoConfig.items
                    .filter {
                        it.targetPromoActionType == promoAction
                    }
                    .forEach {
                        it.recordAction()
                    }
        }
    }

    /**
     * Adds the event name and its counter value as a string, for example event_number "3" on the
     * third occurrence.
     */
    private fun HashMap<String, String>.trackEventNumber(event: GameEvent, eventCountHolder: ValueHolder<Int>) = apply {
        this[PARAM_EVENT_NAME] = event.name
        this[PARAM_EVENT_NUMBER] = eventCountHolder.value.toString()
    }

    /**
     * Adds the placement slug only when the config has an action matching the event, and otherwise
     * leaves the key out.
     */
    private fun HashMap<String, String>.trackPlacement(config: PromoConfig, event: GameEvent) = apply {
        findPlacementForEvent(config, event)?.let {
            this[PARAM_PLACEMENT] = it.getPlacement().data.slug
        }
    }

    /**
     * Called when the show task is created, so event_number holds the counter at event time, not
     * when the activity later resumes.
     */
    private fun trackParams(config: PromoConfig, event: GameEvent, eventCountHolder: ValueHolder<Int>) = HashMap<String, String>()
            .trackEventNumber(event, eventCountHolder)
            .trackPlacement(config, event)

    /**
     * Sets up the interceptor and calls onClosed on the interstitial. A RuntimeException is caught
     * and logged so the other tasks in the combined consumer still run.
     */
    private fun createCacheTask(promo: InterstitialPromo): Consumer<Activity> {
        return Consumer<Activity> { activity ->
            try {
                setupInterceptor(promo)
                promo.onClosed()

            } catch (e: RuntimeException) {
                logError("Failed to cache interstitial promo with name '${promo.name}'.", e)
            }
        }
    }

    /**
     * Returns null for promos that are not interstitial, or when matchesEvent rejects the event
     * and count, and createPromoTasks then adds no precache task.
     */
    private fun createPrecacheTask(
            promo: BasePromoWithLogger<*>,
            event: GameEvent,
            eventCountHolder: ValueHolder<Int>
    ): Consumer<Activity>? {
        if (promo is InterstitialPromo && promo.matchesEvent(event, eventCountHolder)) {
            return createCacheTask(promo)
        }
        return null
    }


    private fun createShowTask(
            promo: BasePromoWithLogger<*>,
            event: GameEvent,
            eventCountHolder: ValueHolder<Int>
    ): Consumer<Activity> {
        val trackParams = trackParams(promo.config, event, eventCountHolder)
        return Consumer<Activity> { activity ->
            val currentPromoName = currentPromoName.get()
            // Checked when the task runs, not when it is created, because another promo may have
            // been shown between the event and the resume.
            if (currentPromoName != null) {
                logDebug("Can't show promo with name '${promo.name}'. Other promo is showing: '$currentPromoName'")
            } else {
                logInfo("Showing promo with name '${promo.name}'")
                try {
                    setupInterceptor(promo)
                    // Merges the tracking values into the config's shared params map, overwriting
                    // any existing entries with the same keys.
                    promo.config.params.putAll(trackParams)
                    promo.show(activity)

                } catch (e: RuntimeException) {
                    logError("Failed to show promo with name '${promo.name}'.", e)
                    // Clears the current promo so that a failed show does not block later show
                    // tasks.
                    clearCurrentPromo()
                }
            }
        }
    }

    /**
     * Precache tasks are added while looping over the promos and the show task is added last, so
     * the combined consumer precaches before it shows.
     */
    private fun createPromoTasks(event: GameEvent,
                                 eventCountHolder: ValueHolder<Int>
    ): Observable<List<Consumer<Activity>>> {
        val promoTasks = ArrayList<Consumer<Activity>>()
        val promosToShow = ArrayList<BasePromoWithLogger<*>>()
        var maxPriority = Int.MIN_VALUE
        filterBySubscription(promos).forEach {
            val promoForCache = createPrecacheTask(it, event, eventCountHolder)
            if (promoForCache != null) {
                logInfo("Adding precache task for promo with name '${it.name}'")
                promoTasks.add(promoForCache)
            }
            val isTriggeredByEvent = isEventTriggering(it, event)
            // A promo qualifies through its own event trigger or an OnDay trigger, so day-based
            // promos can fire on any handled event.
            val isTriggeredByOnDayEvent = isEventTriggering(it, DefaultEvents.OnDay.obtain())
            // An item with a reached limit keeps the promo from showing but not from the
            // precaching above, and a promo with no items never counts as exhausted.
            val limitsExhausted = hasExhaustedLimits(it)
            if ((isTriggeredByEvent || isTriggeredByOnDayEvent) && !limitsExhausted) {
                val priority = it.priority

                // Keep only the promos sharing the highest priority seen so far
                if (priority >= maxPriority) {
                    // A strictly higher priority discards earlier candidates: with priorities 2,
                    // 5, 5 and 3 the list goes [A], then [B], then [B, C], and the 3 is skipped.
                    if (priority > maxPriority) {
                        promosToShow.clear()
                        maxPriority = priority
                    }
                    promosToShow.add(it)
                }
            }
        }

        // Ties at the top priority are broken at random, and an empty list yields null, so no show
        // task is added.
        val promoToShow = promosToShow.randomOrNull(kotlin.random.Random.Default)
        if (promoToShow != null) {
            logInfo("Adding show task for promo with name '${promoToShow.name}'")
            promoTasks.add(createShowTask(promoToShow, event, eventCountHolder))
        }

        return Observable.just(promoTasks)
    }

    /**
     * Configs that are not Promo, or whose target is ALL, pass. WITH_SUBSCRIPTION passes only when
     * subscribed and WITHOUT_SUBSCRIPTION only when not subscribed, and any other target is
     * filtered out.
     */
    private fun filterBySubscription(promos: List<BasePromoWithLogger<*>>) = promos.filter {
        val config = it.config
        if (config is Promo) {
            val target = config.getTargetUsers()
            if (target != TargetUsers.ALL) {
                val subscribed = billingController.isSubscribed
                val isTargetToSubscribed = target == TargetUsers.WITH_SUBSCRIPTION
                val isTargetToNotSubscribed = target == TargetUsers.WITHOUT_SUBSCRIPTION

                if (subscribed && isTargetToSubscribed ||
                        !subscribed && isTargetToNotSubscribed) {
                    return@filter true
                }

                return@filter false
            }

            return@filter true
        }

        return@filter true
    }

    /**
     * Returns the first action whose getAdId equals the event name, or null when none does.
     */
    private fun findPlacementForEvent(config: PromoConfig, event: GameEvent): PlacementTrigger? {
        var placement: PlacementTrigger? = null
        for (action in config.actions) {
            if (action.getAdId() == event.name) {
                placement = action
                break
            }
        }
        return placement
    }

    private fun hasExhaustedLimits(promo: BasePromoWithLogger<*>): Boolean = promo.config.items.any { it.isLimitReached() }

    /**
     * Clearing on destroy stops a promo whose close action never arrived from blocking every later
     * show task.
     */
    private fun resetOnActivityDestroyed(promoLifecycleObservable: Observable<ActivityState>) {
        promoLifecycleObservable
                .filter(ActivityDestroyedPredicate)
                .subscribe { clearCurrentPromo() }
    }

    /**
     * Requires the activity reference to still be set, so a DESTROYED state with an empty
     * reference does not clear the current promo.
     */
    private object ActivityDestroyedPredicate : Predicate<ActivityState> {
        override fun test(activityState: ActivityState): Boolean =
                activityState.activity.get() != null
                        && activityState.state == ActivityState.State.DESTROYED
    }

    private object ResumedActivityPredicate : Predicate<ActivityState> {
        override fun test(activityState: ActivityState): Boolean =
                activityState.state == ActivityState.State.RESUMED
    }

    /**
     * Filters the stream that feeds promoLifecycleSubject, so other states never replace the
     * replayed value.
     */
    private object ActiveActivityPredicate : Predicate<ActivityState> {
        override fun test(activityState: ActivityState): Boolean =
                activityState.state == ActivityState.State.RESUMED
                        || activityState.state == ActivityState.State.PAUSED
    }

    /**
     * Passed to Observable.defer, so the event observable is created at subscription time, which
     * happens on the scheduler.
     */
    private class EventCallable(
            private val event: GameEvent
    ) : Callable<ObservableSource<out GameEvent>> {
        override fun call(): ObservableSource<out GameEvent> = Observable.just(event)
    }

    /**
     * Turns the task list into one Consumer that calls each task in list order, and an empty list
     * gives a consumer that does nothing.
     */
    private object ConsumersCombiner : Function<List<Consumer<Activity>>, Consumer<Activity>> {
        override fun apply(consumers: List<Consumer<Activity>>): Consumer<Activity> {
            return CombinedActivityConsumer(consumers)
        }

        private class CombinedActivityConsumer(private val consumers: List<Consumer<Activity>>) : Consumer<Activity> {
            override fun accept(activity: Activity) {
                consumers.forEach { it.accept(activity) }
            }

        }
    }

    /**
     * Appends the throwable's string form to the message rather than passing the throwable itself
     * to the logger.
     */
    private fun logError(message: String, error: Throwable) {
        logger.error(LOG_TAG, "$message Error: $error")
    }

    private fun logInfo(message: String) {
        logger.verbose(LOG_TAG, message)
    }

    private fun logDebug(message: String) {
        logger.warn(LOG_TAG, message)
    }

    private companion object {
        const val LOG_TAG = "PromoControllerImpl"

        /**
         * These keys are written by trackParams into a promo's config params right before it is
         * shown.
         */
        const val PARAM_EVENT_NAME = "event_name"
        const val PARAM_EVENT_NUMBER = "event_number"
        const val PARAM_PLACEMENT = "placement_slug"
    }
}
