/*
 * Assembles the application's dependency graph as one object. AppComponent joins many component
 * and dependency interfaces into a single type, and its default members answer dependencies that
 * child components ask for by names their providers don't use. ComponentFactory.create takes the
 * base component from ComponentProvider, builds the parent components in dependency order and
 * passes them to AppComponentImpl. AppComponentImpl forwards each parent interface to its instance
 * through Kotlin delegation. Child components are built on demand through ComponentAccessors, and
 * each one receives the finished AppComponent rather than any single parent.
 */
package app.component2

import app.di3.ApplicationComponent
import app.di3.ApplicationDependencies
import app.di3.ErrorAndToolsComponent
import app.di3.ScreenComponent
import app.di3.ServicesComponent
import app.di.ActivityComponent
import app.di.AuxiliaryComponent
import app.di.FeatureComponent
import app.di.NavigationComponent
import app.di.PlatformComponent
import app.di.RootComponent
import app.di2.ComponentProvider
import app.injection.RecordsComponent
import app.wiring.ControllerProvider
import app.wiring.CoreProvider
import app.wiring.ReporterProvider
import usersurvey.UserSurveyComponent

/**
 * Any abstract member of these supertypes must be covered before AppComponentImpl compiles. A
 * delegate in AppComponentImpl can supply it, or a default body in this interface, or an override
 * in the class.
 */
interface AppComponent :
    ApplicationDependencies,
    ScreenComponent,
    ApplicationComponent,
    NavigationComponent,
    FeatureComponent,
    RootComponent,
    ActivityComponent,
    ServicesComponent,
    app.di.AppComponent,
    PlatformComponent,
    app.injection.AppComponent,
    ErrorAndToolsComponent,
    app.injection.RecordsComponent,
    app.injection.FeatureComponent,
    app.injection.SettingsComponent,
    app.wiring.ReporterProvider,
    app.wiring.CoreProvider,
    app.wiring.ControllerProvider,
    app.component.Dependencies,
    lorlanex.TrialDependencies,
    component.AppDependencies,
    app.component5.CoreDependencies,
    app.di5.ServiceLocator,
    app.di4.ComponentDeps,
    di.component.Dependencies,
    app.navigation.NavigationDependencies,
    app.settings.SettingsDependencies,
    app.imageloader.ImageLoaderDependencies,
    usersurvey.AnalystProvider,
    app.di.component.SharedDependencies,
    core.AppDependencies {

    /**
     * AppComponentImpl implements these child components as getters that call ComponentAccessors
     * with this. Every read makes a new factory call instead of returning a stored instance.
     */
    val featureComponent: UserSurveyComponent
    val themeComponent: app.component5.AppComponent
    val navigationComponent: app.di.NavigationComponent
    val storageComponent: app.component.AppComponent
    val settingsComponent: app.injection.SettingsComponent
    val analyticsComponent: lorlanex.TrialComponent
    val networkComponent: app.di5.AppDependencies
    val databaseComponent: component.AppComponent
    val imageLoaderComponent: app.navigation.AppComponent
    val syncComponent: di.component.AppComponent
    val pushComponent: app.di4.AppComponent
    val rateUsComponent: app.rateus.di.RateUsComponent

    /**
     * The child components' dependencies that no delegate offers under the name they ask for,
     * wired by type to the member that provides them.
     */
    override val talvoTor get() = billing()
    /**
     * As a get() property, config calls config() again on each read. The same holds for every
     * property in this block, so nothing here is cached.
     */
    override val config get() = config()
    override val settings get() = settings()
    override val storage2 get() = getScreenFactory()
    override val network get() = getExtendedScreenCommands()
    override val midi get() = getScreenCommands()
    override val tracker2 get() = getNavigationHandler()
    override val router get() = getAcademyFlowSource()
    override val dispatcher get() = getPromoNavigationRouter()
    override val preferences3 get() = getContentItem()
    override fun packRepository() = resources
    override fun extendedScreenCommands() = getExtendedScreenCommands()
    override fun screenCommands() = getScreenCommands()
    /**
     * The child that asks for booleanUpdates gets only the ready member of the audio recorder, not
     * the recorder itself.
     */
    override fun booleanUpdates() = getAudioRecorder().ready
    override fun levelSnapshotProvider() = notifier
    override fun loopStateSource() = recordsRepository()
    override fun loopEngine() = recordsSettings()
    override fun academyRepository() = repository()
    override fun featureNavigator() = getFeatureNavigator()
    override fun soundBankRepository() = soundBank
    /**
     * recordsInfo and appDatabase both resolve to the same recordsInfo() call, so both names reach
     * one provider.
     */
    override val recordsInfo get() = recordsInfo()
    override fun appDatabase() = recordsInfo()
    override fun context() = context
    override fun navigationRouter() = getNavigationRouter()
    override fun sessionModule() = getAudioEngine()
    override fun featureFlag() = getPromoStats()
    override fun packCategoryRepository() = scheduler
    override fun categoryInputRelay() = permissions
    /**
     * audioPlayer shares config() as its source with the config property above.
     */
    override fun audioPlayer() = config()
    override fun adsFacade() = files
    override fun unlockedPacksStore() = soundEngine
    /**
     * Reads the static installed field of tracking.TrackerSetup on every access, so a child sees
     * its current value rather than the value at build time.
     */
    override val api get() = tracking.TrackerSetup.installed

    object ComponentFactory {
        /**
         * Order matters because each create call needs the components passed to it. root comes
         * before activity, both come before app.di.AppComponent, and all three come before the
         * platform component.
         */
        fun create(): AppComponent {
            // Every parent built below that takes an argument is rooted in this one base
            // component.
            val baseComponent = ComponentProvider.getAppComponent()

            val root = RootComponent.create(baseComponent)
            val activity = ActivityComponent.create(baseComponent, root)
            val appComponent = app.di.AppComponent.create(baseComponent, root, activity)
            val auxiliaryComponent = AuxiliaryComponent.create(baseComponent)
            // navigation and feature take no arguments, so they depend on nothing built in this
            // method.
            val navigation = NavigationComponent.create()
            val feature = FeatureComponent.create()
            val platform = PlatformComponent.create(root, activity, appComponent)

            // settings must exist before records, which is created from it.
            val settings = app.injection.SettingsComponent.create(baseComponent)
            val records = RecordsComponent.create(baseComponent, settings)
            val injectionFeature = app.injection.FeatureComponent.create(baseComponent, activity)
            val injectionApp = app.injection.AppComponent.create(baseComponent)

            // These three come from static factory members on the provider types and take nothing
            // from the base component.
            val reporter = ReporterProvider.factory5.create()
            val core = CoreProvider.factory4.create()
            val controller = ControllerProvider.factory.create()

            // The arguments are positional and must follow the constructor order. Each parameter
            // is the delegate for one interface in AppComponentImpl's supertype list, so a
            // misplaced argument changes which instance answers that interface's calls.
            return AppComponentImpl(
                baseComponent, root, activity, appComponent, auxiliaryComponent,
                navigation, feature, platform,
                settings, records, injectionFeature, injectionApp,
                reporter, core, controller
            )
        }

        // Создание дочерних компонентов, зависящих от текущего [AppComponent]
        object ComponentAccessors {
            /**
             * Receives the finished AppComponent, unlike the settings instance in create, which is
             * built from the base component. The two are separate factory calls.
             */
            fun getSettingsComponent(appComponent: AppComponent): app.injection.SettingsComponent {
                return app.injection.SettingsComponent.create(appComponent)
            }
            fun getNetworkComponent(appComponent: AppComponent): app.di5.AppDependencies {
                return app.di5.AppDependencies.factory.create(appComponent)
            }

            fun getThemeComponent(appComponent: AppComponent): app.component5.AppComponent {
                return app.component5.AppComponent.create(appComponent)
            }

            fun getSyncComponent(appComponent: AppComponent): di.component.AppComponent {
                return di.component.AppComponent.create(appComponent)
            }

            fun getImageLoaderComponent(appComponent: AppComponent): app.navigation.AppComponent {
                return app.navigation.AppComponent.create(appComponent)
            }

            fun getAnalyticsComponent(appComponent: AppComponent): lorlanex.TrialComponent {
                // The trial component is made through createComponent, not create, so this line
                // must follow any change to that factory's name.
                return lorlanex.TrialComponent.createComponent(appComponent)
            }
            fun getStorageComponent(appComponent: AppComponent): app.component.AppComponent {
                // Storage goes through a factory member on its type instead of a direct create
                // call, like network above.
                return app.component.AppComponent.factory.create(appComponent)
            }

            fun getPushComponent(appComponent: AppComponent): app.di4.AppComponent  {
                return app.di4.AppComponent.create(appComponent)
            }

            fun getDatabaseComponent(appComponent: AppComponent): component.AppComponent {
                return component.AppComponent.create(appComponent)
            }

            fun getNavigationComponent(appComponent: AppComponent): app.di.NavigationComponent {
                return app.di.NavigationComponent.create()
            }

            fun getFeatureComponent(appComponent: AppComponent): UserSurveyComponent {
                return UserSurveyComponent.create(appComponent)
            }

        }
        /**
         * Реализация [AppComponent], делегирующая зависимости
         * переданным компонентам.
         */
        class AppComponentImpl(
            private val appComponent: app.di2.AppComponent,
            private val id: RootComponent,
            private val name: ActivityComponent,
            private val usersURL: app.di.AppComponent,
            private val auxiliaryComponent: AuxiliaryComponent,
            private val navigation: NavigationComponent,
            private val feature: FeatureComponent,
            private val platformComponent: PlatformComponent,
            private val injectionSettingsComponent: app.injection.SettingsComponent,
            private val recordsComponent: app.injection.RecordsComponent,
            private val injectionFeatureComponent: app.injection.FeatureComponent,
            private val injectionAppComponent: app.injection.AppComponent,
            private val reporterProvider: ReporterProvider,
            private val coreProvider: CoreProvider,
            private val controllerProvider: ControllerProvider
        ) : AppComponent,
            app.di2.AppComponent by appComponent,
            RootComponent by id,
            ActivityComponent by name,
            app.di.AppComponent by usersURL,
            AuxiliaryComponent by auxiliaryComponent,
            NavigationComponent by navigation,
            FeatureComponent by feature,
            PlatformComponent by platformComponent,
            app.injection.SettingsComponent by injectionSettingsComponent,
            RecordsComponent by recordsComponent,
            app.injection.FeatureComponent by injectionFeatureComponent,
            app.injection.AppComponent by injectionAppComponent,
            ReporterProvider by reporterProvider,
            CoreProvider by coreProvider,
            ControllerProvider by controllerProvider {
            // Each read builds a new child through ComponentAccessors. A caller that needs the
            // same instance across uses must keep the returned value itself.
            override val analyticsComponent: lorlanex.TrialComponent
                get() = ComponentAccessors.getAnalyticsComponent(this)

            override val databaseComponent: component.AppComponent
                get() = ComponentAccessors.getDatabaseComponent(this)

            override val themeComponent: app.component5.AppComponent
                get() = ComponentAccessors.getThemeComponent(this)

            override val networkComponent: app.di5.AppDependencies
                get() = ComponentAccessors.getNetworkComponent(this)

            override val syncComponent: di.component.AppComponent
                get() = ComponentAccessors.getSyncComponent(this)

            override val imageLoaderComponent: app.navigation.AppComponent
                get() = ComponentAccessors.getImageLoaderComponent(this)

            override val navigationComponent: app.di.NavigationComponent
                get() = ComponentAccessors.getNavigationComponent(this)
            override val pushComponent: app.di4.AppComponent
                get() = ComponentAccessors.getPushComponent(this)

            override val featureComponent: UserSurveyComponent
                get() = ComponentAccessors.getFeatureComponent(this)
            // Returns a new anonymous RateUsComponent on every read. Its analytics is built once
            // per object, at construction, from the audio member this class exposes through its
            // delegates.
            override val rateUsComponent: app.rateus.di.RateUsComponent
                get() = object : app.rateus.di.RateUsComponent {
                    override val analytics = app.rateus.RateUsAnalytics(audio)
                }
            override val storageComponent: app.component.AppComponent
                get() = ComponentAccessors.getStorageComponent(this)
            override val settingsComponent: app.injection.SettingsComponent
                get() = ComponentAccessors.getSettingsComponent(this)
        }

    }

    companion object {
        /**
         * FACTORY is the ComponentFactory object itself, not a copy, so FACTORY.create() and
         * ComponentFactory.create() are the same call.
         */
        val FACTORY = ComponentFactory
    }

}
