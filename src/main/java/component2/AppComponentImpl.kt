/*
 * Assembles the app component from injected services plus a few that it builds itself from the
 * context: a private preference store, app and device info resolvers, a config cache, and a user
 * id provider that falls back to a default fed from preferences.userUuid when none is supplied.
 */
package component2

import lifecycle.ActivityState
import android.content.Context
import app.banner.ConfigCacheImpl
import app.config.DeviceType
import app.config.ScreenOrientation
import app.bratazo.LanviTecResolver
import app.logging.ActivityEventSource
import app.banner.ConfigCache
import device.info.AndroidAppInfoResolver
import device.info.AndroidDeviceInfoResolver
import device.info.AppInfoResolver
import device.info.UuidUserIdProvider as DefaultUserIdProvider
import device.info.DeviceInfoResolver
import device.info.UserIdProvider
import events.EventSink
import logging.LogSink
import params.UserPropertiesProvider
import preferences.PreferenceDelegates
import billing.ResourceCache
import io.reactivex.Observable
internal class AppComponentImpl(
    customDeviceType: DeviceType?,
    override val activityStateProvider: Observable<ActivityState>,
    override val context: Context,
    override val analyticsSender: EventSink,
    override val logger: LogSink,
    override val promoOrientation: ScreenOrientation,
    override val billingController: ResourceCache,
    override val userPropertiesProvider: UserPropertiesProvider,
    override val lanviTec: LanviTecResolver,
    requestPermissionResultHandler: ActivityEventSource?,
    customUserInfoResolver: UserIdProvider?,
) : AppComponent {

    /**
     * Declared before the resolvers below because their initializers read it; property
     * initializers run in order, so moving it lower would pass null at construction.
     */
    override val preferences = PreferenceDelegates(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    override val appInfoProvider: AppInfoResolver = AndroidAppInfoResolver(context, preferences.initialAppVersionName, preferences.lastResetTime)

    override val deviceInfo: DeviceInfoResolver = AndroidDeviceInfoResolver(context, customDeviceType)

    override val permissionResultHandler: ActivityEventSource? = requestPermissionResultHandler

    private val customUserInfoResolverOverride = customUserInfoResolver

    override val lanviTecStore: ConfigCache = ConfigCacheImpl(context, logger)

    /**
     * Evaluated on each read; the default provider is created lazily, so preferences.userUuid is
     * read only when no override was given and this property is accessed.
     */
    override val customUserInfoResolver: UserIdProvider
        get() = customUserInfoResolverOverride ?: defaultUserInfoResolver

    private val defaultUserInfoResolver by lazy { DefaultUserIdProvider(preferences.userUuid) }

}

private const val PREFS_NAME = "st_prefs"
