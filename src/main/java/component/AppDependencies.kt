/*
 * Lists every object the component graph takes from outside: repositories, settings, routers,
 * analytics, the loop engine and state, the activity holder and context, and several listeners and
 * trackers. ModuleComponentImpl pulls from it when building its members, and AppComponent
 * re-exposes it through delegation.
 */
package component

import android.content.Context
import app.category.PackRepository
import app.loop.PackRepository as AppDatabase
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.loop.color.TickCounter
import app.loop.icon.LevelSnapshotProvider
import app.lifecycle2.ActivityHolder
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import composition.dialog.FeatureNavigator
import academy.levels.AcademyRepository
import loading.LoadingListener
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import repository.PackRepository as SoundBankRepository
import screen.ScreenTracker
import io.reactivex.Observable
import analytics.Analytics
import app.consent.ConsentListener

interface AppDependencies {
    fun packRepository(): PackRepository
    fun premiumSettings(): PremiumSettings
    fun extendedScreenCommands(): ExtendedScreenCommands
    fun analytics(): Analytics
    fun booleanUpdates(): Observable<Boolean>
    fun featureCache(): FeatureCache
    fun levelSnapshotProvider(): LevelSnapshotProvider
    fun loopStateSource(): LoopStateSource
    /**
     * ModuleComponentImpl reads the bound activity from this holder when CellMetrics is first
     * built.
     */
    fun activityHolder(): ActivityHolder
    fun loopEngine(): LoopEngine
    fun consentListener(): ConsentListener
    fun context(): Context
    fun academyRepository(): AcademyRepository
    fun featureNavigator(): FeatureNavigator
    fun screenCommands(): ScreenCommands
    /**
     * The app.loop PackRepository under another name; it is a different type from the category and
     * sound bank repositories, which are also called PackRepository.
     */
    fun appDatabase(): AppDatabase
    /**
     * The repository package's PackRepository, renamed so it can sit beside the other two.
     */
    fun soundBankRepository(): SoundBankRepository
    fun tickCounter(): TickCounter
    fun loadingListener(): LoadingListener
    fun screenTracker(): ScreenTracker
}
