/*
 * Lists the services the app must supply from outside: the Android context, repositories,
 * settings, navigation commands, analytics, ads and caches. AppComponent delegates to the object
 * passed in, and ComponentDependencies builds its objects from these getters. Changing a return
 * type here changes what those constructors receive.
 */
package di

import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import analytics5.AnalyticsSink
import android.content.Context
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.consent.ConsentState
import app.loop.icon.LevelSnapshotProvider
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import navigation.AppNavigator
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import screen.ScreenTracker
import progress.LevelCache
import ads.AdsFacade
import analytics.Analytics

interface Dependencies {

    fun getContext(): Context

    fun getBilling(): PremiumSettings

    fun storage(): LevelCache

    fun getResources(): PackRepository

    fun repository(): AcademyRepository

    fun getUserData(): ConsentState

    fun getFeatureFlags(): AppNavigator

    fun getScheduler(): PackCategoryRepository

    fun helper(): ActiveLevelDispatcher

    fun getNotifier(): LevelSnapshotProvider

    fun notifications(): AnalyticsSink

    fun getNetwork(): ExtendedScreenCommands

    fun getAudio(): Analytics

    fun getFiles(): AdsFacade

    /**
     * The same ScreenCommands goes to both NavigationEffectHandler and PackNavigator.
     */
    fun getMidi(): ScreenCommands

    fun getTracker3(): ScreenTracker

    fun getImageLoader(): FeatureCache

}
