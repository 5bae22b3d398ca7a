/*
 * Defines the settings screen's MVICore feature. The initial state holds settings items built from
 * context, consent flow and remote config. Each wish is wrapped as ScreenAction.WishAction, and
 * the four support objects fill the actor, reducer, post-processor and news-publisher slots in
 * that order.
 */
package app.settings.presenter

import android.content.Context
import app.consent.ConsentFlow
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.settings.SettingsItemFactory
import app.settings.support.SupportActionMapper
import app.settings.support.SupportNewsMapper
import app.settings.support.SupportStateReducer
import app.settings.support.SupportToolsStore
import app.state2.NavigationEffect
import app.state2.PendingEffect
import app.state2.ScreenAction
import app.state2.SettingsState
import app.state2.Wish
import com.badoo.mvicore.feature.BaseFeature
/**
 * Passing null for the bootstrapper means no action is dispatched until the first wish arrives;
 * SettingsItemFactory runs once, when the feature is constructed.
 */
class SettingsFeature constructor(
    context: Context,
    remoteConfig: FeatureCache,
    consentManager: ConsentFlow,
    appSettingsRepository: PremiumSettings,
    networkStateRepository: NetworkChecker
) : BaseFeature<Wish, ScreenAction, NavigationEffect, SettingsState, PendingEffect>(
    SettingsState(
        SettingsItemFactory.createSettingsItems(
            context = context,
            consentManager = consentManager,
            remoteConfig = remoteConfig
        )
    ),
    null,
    { wish -> ScreenAction.WishAction(wish) },
    SupportToolsStore(remoteConfig, appSettingsRepository, networkStateRepository),
    SupportStateReducer(),
    SupportActionMapper(),
    SupportNewsMapper()
)
