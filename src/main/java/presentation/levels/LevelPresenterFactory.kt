/*
 * Holds at most one LevelPresenter built from the injected dependencies and returns it on every
 * call, building a new one only when forced or when none exists yet.
 */
package presentation.levels

import academy.levels.AcademyRepository
import academy.model.PackProgress
import ads.AdsFacade
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.premium.PremiumSettings
import app.promo2.FeatureCache

/**
 * Reuses the cached LevelPresenter unless a new one is forced.
 */
class LevelPresenterFactory(
    private val levelsRepository: AcademyRepository,
    private val packRepository: PackRepository,
    private val categoryRepository: PackCategoryRepository,
    private val appSettingsRepository: PremiumSettings,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade
) {
    private var cachedPresenter: LevelPresenter? = null

    fun getPresenter(argument: PackProgress, force: Boolean): LevelPresenter {
        var presenter = cachedPresenter

        // When a presenter is cached and force is false, the argument is ignored, so a call with a
        // different PackProgress still gets the presenter built for the earlier one.
        if (force || presenter == null) {
            presenter = LevelPresenter(
                argument,
                levelsRepository,
                packRepository,
                categoryRepository,
                appSettingsRepository,
                remoteConfig,
                adsFacade
            )
        }

        // A forced build replaces the cached presenter, so later unforced calls return the newest
        // one.
        cachedPresenter = presenter
        return presenter!!
    }
}
