/*
 * Wires the pack-screen collaborators from AppDependencies plus an ActivityComponent passed to
 * create. Five accessors (talvoTor, billing, analytics, notifications, session) each construct a
 * fresh AnalyticsTracker over deps.analyticsClient(), handing the same class out under five
 * different interface types. Five further objects (unlock registry, audio player, category input
 * relay, unlocked-packs store and feature flag) sit in holders, each filled by its own provider
 * class. The two repository properties are computed getters that rebuild their object on every
 * read. scheduler is the point where these parts join: it combines two holder values, a new
 * PackRepository from resources, deps services, and the feature cache from the activity component.
 */
package app.injection

import app.packs.analytics.TalvoTor
import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.category.UnlockedPacksStore
import core.AppDependencies
import app.features.FeatureFlag
import app.packs.analytics2.CommonPacksAnalytics
import talvotor.CommonTalvoTor
import app.di.ActivityComponent
import analytics5.AnalyticsSink
import session.SessionAnalytics
import app.analytics5.AnalyticsTracker
import unlocks.UnlockRegistry
import app.util.lazyUnsynchronized

/**
 * Aggregates analytics trackers, unlock registries and pack category helpers.
 */
interface FeatureComponent {
    fun talvoTor(): TalvoTor
    fun billing(): CommonTalvoTor
    val analytics: CommonPacksAnalytics
    fun notifications(): AnalyticsSink
    fun getPromoStats(): FeatureFlag
    val resources: PackRepository
    fun session(): SessionAnalytics
    val scheduler: PackCategoryRepository
    val permissions: CategoryInputRelay
    fun config(): AudioPlayer
    val soundEngine: UnlockedPacksStore

    companion object Factory {
        /**
         * Builds the feature-specific component from the shared dependencies and the promo dependencies.
         */
        fun create(deps: AppDependencies, promoDeps: ActivityComponent): FeatureComponent =
            FeatureComponentImpl(deps, promoDeps)

        private class FeatureComponentImpl(
            private val deps: AppDependencies,
            private val promoDeps: ActivityComponent
        ) : FeatureComponent {
            // Read only through ads(), which scheduler calls; this is the only UnlockRegistry
            // source in the component.
            private val adsHolder = lazyUnsynchronized(AdsProvider())

            private class AdsProvider : () -> UnlockRegistry {
                override fun invoke(): UnlockRegistry {
                    return UnlockRegistry()
                }
            }

            // Despite its name, this holder backs config() and yields an AudioPlayer built from
            // the context.
            private val unlockedPacksHolder = lazyUnsynchronized(UnlockedPacksProvider(deps))

            private class UnlockedPacksProvider(
                private val deps: AppDependencies
            ) : () -> AudioPlayer {
                override fun invoke(): AudioPlayer {
                    return AudioPlayer(deps.context())
                }
            }

            // Backs the permissions property with a CategoryInputRelay.
            private val recentPacksHolder = lazyUnsynchronized(RouterHolderProvider())

            private class RouterHolderProvider : () -> CategoryInputRelay {
                override fun invoke(): CategoryInputRelay {
                    return CategoryInputRelay()
                }
            }

            // Backs soundEngine, which scheduler also reads, so the packs store a caller gets from
            // soundEngine comes from the same holder as the one given to the category repository.
            private val packStoreHolder = lazyUnsynchronized(PackStoreProvider())

            private class PackStoreProvider : () -> UnlockedPacksStore {
                override fun invoke(): UnlockedPacksStore {
                    return UnlockedPacksStore()
                }
            }

            private val promoStatsHolder = lazyUnsynchronized(PromoStatsProvider())

            // Builds a new tracker on every call; talvoTor, billing, analytics, notifications and
            // session all follow this pattern, so repeated calls return distinct tracker objects.
            override fun talvoTor(): TalvoTor {
                return AnalyticsTracker(deps.analyticsClient())
            }

            override fun billing(): CommonTalvoTor {
                return AnalyticsTracker(deps.analyticsClient())
            }

            // A computed getter rather than a stored property, so every read of analytics
            // constructs another tracker.
            override val analytics: CommonPacksAnalytics get() {
                return AnalyticsTracker(deps.analyticsClient())
            }

            override fun notifications(): AnalyticsSink {
                return AnalyticsTracker(deps.analyticsClient())
            }

            override fun getPromoStats(): FeatureFlag {
                return promoStatsHolder.value
            }

            private class PromoStatsProvider : () -> FeatureFlag {
                override fun invoke(): FeatureFlag {
                    return FeatureFlag()
                }
            }

            // Public on the implementation but absent from the interface; scheduler is its caller
            // here.
            fun ads(): UnlockRegistry {
                return adsHolder.value
            }

            // Also computed on each read: every access builds a new PackRepository from database,
            // user preferences, packs API and schedulers.
            override val resources: PackRepository get() {
                return PackRepository(
                    deps.database(),
                    deps.userPreferences(),
                    deps.packsApi(),
                    deps.schedulers()
                )
            }

            override fun session(): SessionAnalytics {
                return AnalyticsTracker(deps.analyticsClient())
            }

            // Each read assembles a new PackCategoryRepository; the unlock registry and the packs
            // store come from holders, while resources contributes a freshly built PackRepository
            // and the feature cache comes from promoDeps.
            override val scheduler: PackCategoryRepository get() {
                return PackCategoryRepository(
                    deps.context(),
                    ads(),
                    soundEngine,
                    deps.purchaseManager(),
                    deps.userPreferences(),
                    resources,
                    promoDeps.getFeatureCache()
                )
            }

            override val permissions: CategoryInputRelay get() = recentPacksHolder.value

            override fun config(): AudioPlayer = unlockedPacksHolder.value

            override val soundEngine: UnlockedPacksStore get() = packStoreHolder.value
        }
    }
}
