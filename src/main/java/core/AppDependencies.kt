/*
 * Gathers five component interfaces into one type and adds default methods. Each default method
 * renames an inherited member: it reads a property or calls a getter or create method of those
 * interfaces on every call. An implementer supplies only the inherited members, and what these
 * methods return, including whether repeated calls give the same object, follows from those
 * members.
 */
package core

import analytics.Analytics
import android.content.Context
import app.audio.pd.PackLoader2
import app.audio.pd.PlaybackPort
import app.consent.ConsentListener
import app.consent.ConsentState
import app.di3.ApplicationComponent
import app.di3.ApplicationDependencies
import app.di3.ErrorAndToolsComponent
import app.di3.ScreenComponent
import app.di3.ServicesComponent
import app.loop.color.EventRelays
import app.packs3.SettingsStorage
import app.packs3.TrackMerger
import app.premium.PremiumSettings
import app.repository.CatalogRepository
import app.repository.ItemRepository
import app.repository.LevelRepository
import app.repository.PackRepository
import app.repository.ProgressRepository
import app.repository.RecentRepository
import app.repository.RecordRepository
import app.repository.SlotRepository

/**
 * The dependencies the app.injection components read, each taken by its type from the
 * application's components (app.di2.AppComponent).
 */
interface AppDependencies :
    ApplicationDependencies,
    ApplicationComponent,
    ServicesComponent,
    ScreenComponent,
    ErrorAndToolsComponent {

    /**
     * The property context comes from an inherited interface, so this function returns it and does
     * not call itself.
     */
    fun context(): Context = context

    fun analyticsClient(): Analytics = audio

    /**
     * Calls createOnboardingState on every call; whether each call yields a new LevelRepository is
     * up to that method's implementation.
     */
    fun schedulers(): LevelRepository = createOnboardingState()

    fun database(): CatalogRepository = createPurchaseState()

    fun apiService(): ProgressRepository = createAccountState()

    fun userPreferences(): RecentRepository = createLibraryState()

    fun packsApi(): PackRepository = createStoreState()

    fun purchaseManager(): ItemRepository = createSettingsState()

    fun soundBankSource(): RecordRepository = createPlayerState()

    fun packInfoSource(): SlotRepository = createProfileState()

    /**
     * Returns the result of getTimeProvider, typed as ConsentListener, under the name fileStorage.
     */
    fun fileStorage(): ConsentListener = getTimeProvider()

    /**
     * Reads the inherited userData property, a ConsentState.
     */
    fun playbackStorage(): ConsentState = userData

    fun remoteConfig(): PremiumSettings = billing

    fun audioEngine(): PackLoader2 = getPlaybackEngine()

    fun mixer(): PlaybackPort = getAudioEngineHandle()

    fun sampleLoader(): TrackMerger = getStorageManager()

    fun playbackSettings(): EventRelays = getExecutors()

    /**
     * Returns the result of getSampleLoader, typed as SettingsStorage, under the name loopStorage.
     */
    fun loopStorage(): SettingsStorage = getSampleLoader()
}
