/*
 * Declares the services a component exposes, from the context, lifecycle stream and event and log
 * sinks to device and app info, the user id, preferences and configuration lookups.
 */
package component2

import lifecycle.ActivityState
import android.content.Context
import app.banner.ConfigCache
import app.config.ScreenOrientation
import app.bratazo.LanviTecResolver
import app.logging.ActivityEventSource
import device.info.AppInfoResolver
import device.info.DeviceInfoResolver
import device.info.UserIdProvider
import events.EventSink
import logging.LogSink
import params.UserPropertiesProvider
import storage.limits.LimitStorage as PreferenceStore
import billing.ResourceCache
import io.reactivex.Observable
/**
 * Application component interface.
 *
 * Provides various app level dependencies.
 */
interface AppComponent {

    val context: Context
    val activityStateProvider: Observable<ActivityState>
    val analyticsSender: EventSink
    val logger: LogSink
    val billingController: ResourceCache

    val deviceInfo: DeviceInfoResolver
    val appInfoProvider: AppInfoResolver
    val customUserInfoResolver: UserIdProvider

    val promoOrientation: ScreenOrientation
    val userPropertiesProvider: UserPropertiesProvider
    val lanviTec: LanviTecResolver
    val lanviTecStore: ConfigCache
    /**
     * Nullable, so callers must handle a component created without a permission result handler.
     */
    val permissionResultHandler: ActivityEventSource?

    val preferences: PreferenceStore
}
