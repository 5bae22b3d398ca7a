/*
 * Builds screen-level handlers, presenters and factories from a ComponentDeps instance.
 * DependencyFactory.create wraps the deps in a private DependencyComponent. Most properties are
 * custom getters that construct a new object on every read. pipelineStore, channelStore and
 * sessionStore instead go through lazyUnsynchronized holders kept in the instance. A caller that
 * needs the same getter-built object again must keep its own reference.
 */
package app.di4

import app.multichoice.presenter.PagesStoreHolder
import app.offerwall.OfferwallAnalytics
import app.onboarding.multichoice.MultiChoicePagesAdapter
import app.onboarding.presenter.OnboardingPresenterFactory
import app.onboarding3.ShortOnBoardingPresenterFactory
import app.onboarding4.OnboardingQuestionHandler
import app.trial.TrialPresenterFactory
import app.util.lazyUnsynchronized
import multichoice.MultiChoiceRouterConsumer
import news.presentation.NewsEffectHandler
import onboarding.wish.OnboardingWishHandler
import onboarding3.ShortOnboardingNewsHandler
import purchase3.NewsEventHandler
import trial.feature.TrialNewsHandler

interface ComponentProviders {

    val bannerStore: OnboardingWishHandler

    val projectStore: MultiChoiceRouterConsumer

    val downloadRepository: OfferwallAnalytics

    val playbackStore: OnboardingQuestionHandler

    val scoreStore: NewsEventHandler

    val syncStore: NewsEffectHandler

    val pipelineStore: TrialPresenterFactory

    val recordingStore: ShortOnboardingNewsHandler

    val sessionStore: PagesStoreHolder

    val eventStore: MultiChoicePagesAdapter

    val userStore: ShortOnBoardingPresenterFactory

    val mixerStore: TrialNewsHandler

    val channelStore: OnboardingPresenterFactory

    companion object DependencyFactory {

        /**
         * Each call returns a new DependencyComponent, so two calls with the same deps do not
         * share the objects held in lazy holders.
         */
        fun create(deps: ComponentDeps): ComponentProviders =
            DependencyComponent(deps)

        private class DependencyComponent(
            private val deps: ComponentDeps
        ) : ComponentProviders {

            // This is a getter, not an initializer, so each read of bannerStore builds a new
            // OnboardingWishHandler; two reads give two separate handlers.
            override val bannerStore: OnboardingWishHandler
                get() = OnboardingWishHandler(deps.api)

            override val downloadRepository: OfferwallAnalytics
                get() = OfferwallAnalytics(deps.audio)

            override val playbackStore: OnboardingQuestionHandler
                get() = OnboardingQuestionHandler(deps.api, deps.audio)

            override val scoreStore: NewsEventHandler
                get() = NewsEventHandler(deps.api, deps.subscriptionManager)

            // syncStore, recordingStore and projectStore are all built from deps.network and
            // deps.dispatcher, yet each read still creates a new object.
            override val syncStore: NewsEffectHandler
                get() = NewsEffectHandler(deps.network, deps.dispatcher)

            // The block passes seven deps properties to TrialPresenterFactory; pipelineStore is
            // the only place this holder is read.
            private val lazyPipeline = lazyUnsynchronized {
                TrialPresenterFactory(
                    deps.imageLoader,
                    deps.localSettings,
                    deps.apiService,
                    deps.billing,
                    deps.localStore,
                    deps.errorHandler,
                    deps.resources
                )
            }

            override val pipelineStore: TrialPresenterFactory
                get() = lazyPipeline.value

            override val recordingStore: ShortOnboardingNewsHandler
                get() = ShortOnboardingNewsHandler(deps.network, deps.dispatcher)

            override val eventStore: MultiChoicePagesAdapter
                get() = MultiChoicePagesAdapter(deps.resources)

            override val userStore: ShortOnBoardingPresenterFactory
                get() = ShortOnBoardingPresenterFactory(deps.imageLoader)

            override val projectStore: MultiChoiceRouterConsumer
                get() = MultiChoiceRouterConsumer(deps.network, deps.dispatcher)

            // This is the only provider taking four dependencies, and it alone uses deps.database
            // and deps.midi.
            override val mixerStore: TrialNewsHandler
                get() = TrialNewsHandler(deps.database, deps.network, deps.midi, deps.dispatcher)

            // This one is delegated with by, unlike the other two holders, which sit in private
            // fields and are read through .value; the factory takes no deps.
            override val channelStore: OnboardingPresenterFactory by lazyUnsynchronized {
                OnboardingPresenterFactory()
            }

            private val lazySession = lazyUnsynchronized {
                PagesStoreHolder(deps.imageLoader)
            }

            override val sessionStore: PagesStoreHolder
                get() = lazySession.value
        }
    }
}
