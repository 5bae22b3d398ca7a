/*
 * Lists the outside services the component needs, each as a read-only property; Graph reads these
 * to build its objects, and AppComponent exposes them unchanged through delegation.
 */
package app.component

import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.category.UnlockedPacksStore
import app.consent.ConsentState
import app.lifecycle2.ActivityHolder
import app.packs.analytics2.CommonPacksAnalytics
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import repository.PlaybackRepository
import ads.AdsFacade
import analytics.Analytics
import error.ErrorMapper
import my_music.dialog.ScreenFactory
import my_music.dialog.TextInputDialogs
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import screen.ScreenTracker

interface Dependencies {

    val preferences2: TextInputDialogs
    val analytics: CommonPacksAnalytics
    val storage2: ScreenFactory
    val session: PlaybackRepository
    val audio: Analytics
    val billing: PremiumSettings
    val network: ExtendedScreenCommands
    val imageLoader: FeatureCache
    val midi: ScreenCommands
    val resources: PackRepository
    val tracker3: ScreenTracker
    val errorHandler: ErrorMapper
    val scheduler: PackCategoryRepository
    val database: ActivityHolder
    val files: AdsFacade
    val permissions: CategoryInputRelay
    /**
     * Typed as repository.PackRepository, a different type from the imported
     * app.category.PackRepository behind resources; both go to MyMusicPresenter, so the two cannot
     * be swapped.
     */
    val soundBank: repository.PackRepository
    val config: AudioPlayer
    val userData: ConsentState
    val soundEngine: UnlockedPacksStore
}
