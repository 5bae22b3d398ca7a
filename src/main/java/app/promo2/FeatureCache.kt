/*
 * Serves typed remote feature settings through RxJava Singles and keeps each loaded value in a
 * shared in-memory map keyed by feature name. Every accessor goes through getOrFetch. It answers
 * from the map when the key is present, and otherwise asks the FeatureProvider and stores the
 * result only on success. preFetchFeatures can fill the map in bulk from loadAllFeatures. Later
 * accessors skip the provider only when a stored feature's key equals the name they ask for.
 * Failures are not cached, so a later call tries again.
 */
package app.promo2

import com.dradario.advt.promo.feature.AdConfigFeature
import com.dradario.analytics.promo.feature.AmplitudeLoggingFeature
import com.dradario.exitdialog.ExitDialogFeature
import com.dradario.gdpr.st.PrivacySettingsFeature
import com.dradario.layers.util.promo.feature.AcademyFeature
import com.dradario.layers.util.promo.feature.AnimatedOnboardingFeature
import com.dradario.layers.util.promo.feature.AnimatedTutorialFeature
import com.dradario.layers.util.promo.feature.CategoryPopularFeature
import com.dradario.layers.util.promo.feature.DefaultPackOnLaunchFeature
import com.dradario.layers.util.promo.feature.DefaultPacksProgressFeature
import com.dradario.layers.util.promo.feature.FirstRecordFeature
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature
import com.dradario.layers.util.promo.feature.SellatorFeature
import com.dradario.layers.util.promo.feature.OnboardingFeature
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import com.dradario.layers.util.promo.feature.SupportToolsFeature
import com.dradario.layers.util.promo.feature.UserSurveyFeature
import java.util.concurrent.ConcurrentHashMap
import features.Feature
import io.reactivex.Completable
import io.reactivex.Single
class FeatureCache(
        private val featureProvider: FeatureProvider
) {

    /**
     * Shared by every accessor and by PreFetchTask, and written from provider callbacks that may
     * run on other threads, hence the concurrent map. Nothing in this class removes entries, so a
     * cached feature stays for the life of this object.
     */
    private val featureMap = ConcurrentHashMap<String, Feature>()

    fun academyFeature(): Single<AcademyFeature> =getOrFetch(featureMap, "academy", AcademyFeature::class.java)

    fun adConfigFeature(): Single<AdConfigFeature> = getOrFetch(featureMap, "ad_config_app_lovin_max", AdConfigFeature::class.java)

    /**
     * The key comes from a fresh default instance's key property rather than a literal, the same
     * expression RemoteFeatureProvider uses for this feature, so a prefetched entry is found here.
     */
    fun amplitudeLoggingFeature(): Single<AmplitudeLoggingFeature> = getOrFetch(featureMap, AmplitudeLoggingFeature().key, AmplitudeLoggingFeature::class.java)

    fun animatedOnboardingFeature(): Single<AnimatedOnboardingFeature> = getOrFetch(featureMap, "animated_onboarding", AnimatedOnboardingFeature::class.java)

    fun categoryPopularFeature(): Single<CategoryPopularFeature> = getOrFetch(featureMap, "category_popular", CategoryPopularFeature::class.java)

    fun defaultPackOnLaunchFeature(): Single<DefaultPackOnLaunchFeature> = getOrFetch(featureMap, "default_pack_on_launch", DefaultPackOnLaunchFeature::class.java)

    fun defaultPacksProgressFeature(): Single<DefaultPacksProgressFeature> = getOrFetch(featureMap, "default_packs_progress", DefaultPacksProgressFeature::class.java)

    fun exitDialogFeature(): Single<ExitDialogFeature> = getOrFetch(featureMap, ExitDialogFeature.KEY, ExitDialogFeature::class.java)

    fun firstRecordFeature(): Single<FirstRecordFeature> = getOrFetch(featureMap, "first_record", FirstRecordFeature::class.java)

    fun multiChoiceOnboardingFeature(): Single<MultiChoiceOnboardingFeature> = getOrFetch(featureMap, "multi_choice_onboarding", MultiChoiceOnboardingFeature::class.java)

    fun sellatorFeature(): Single<SellatorFeature> = getOrFetch(featureMap, SellatorFeature().key, SellatorFeature::class.java)

    fun onboardingFeature(): Single<OnboardingFeature> = getOrFetch(featureMap, "onboarding", OnboardingFeature::class.java)

    fun onboardingTypeFeature(): Single<OnboardingTypeFeature> = getOrFetch(featureMap, "onboarding_type", OnboardingTypeFeature::class.java)

    internal fun privacySettingsFeature(): Single<PrivacySettingsFeature> = getOrFetch(featureMap, PrivacySettingsFeature().key, PrivacySettingsFeature::class.java)

    fun supportToolsFeature(): Single<SupportToolsFeature> = getOrFetch(featureMap, "support", SupportToolsFeature::class.java)

    /**
     * On any error, the caller gets a new default UserSurveyFeature instead. That fallback is not
     * written to the map, so the next call goes to the provider again.
     */
    fun userSurveyFeature(): Single<UserSurveyFeature> = getOrFetch(featureMap, "user_survey_feature", UserSurveyFeature::class.java)
            .onErrorReturnItem(UserSurveyFeature())

    /**
     * Reduces the feature to its enabled flag. A failed load yields false rather than an error, so
     * the tutorial counts as off.
     */
    fun isAnimatedTutorialEnabled(): Single<Boolean> =
            getOrFetch(featureMap, "animated_tutorial", AnimatedTutorialFeature::class.java)
                    .map(::isEnabledMapper)
                    .onErrorReturnItem(false)

    @Suppress("UNCHECKED_CAST")
    private fun isEnabledMapper(feature: AnimatedTutorialFeature): Boolean {
        return feature.enabled
    }

    /**
     * Nothing is stored until the returned Completable is subscribed and the list arrives. If
     * loadAllFeatures errors, the Completable ends with that error and the map is left unchanged.
     */
    fun preFetchFeatures(): Completable =
            featureProvider.loadAllFeatures()
                    .flatMapCompletable(PreFetchTask()::invoke)


    private inner class PreFetchTask : Function1<List<Feature>, Completable> {

        // Stores each feature under its own key, so a later feature with the same key replaces an
        // earlier one. The writes happen when the Completable runs, not when invoke is called.
        override fun invoke(rawFeatures: List<Feature>): Completable {
            return Completable.fromAction {
                for (t in rawFeatures) {
                    featureMap[t.key] = t
                }
            }
        }
    }

    // Returns the cached feature, or loads it and caches it on success.
    @Suppress("UNCHECKED_CAST")
    fun <T: Feature> getOrFetch(map: ConcurrentHashMap<String, Feature>, key: String, clazz: Class<T>): Single<T> =
            if (map.containsKey(key))
                /**
                 * The map holds values typed as Feature, and the generic cast is erased, so the
                 * value's type is not checked at this point.
                 */
                Single.just(map[key] as T)
            else {
                // On a miss, the provider's Single is returned with a success side effect that
                // stores the value. A second call made before the first one finishes also goes to
                // the provider.
                featureProvider.getFeature(key, clazz)
                        .doOnSuccess(FeatureStoreCallback(map, key)::invoke)
            }

    /**
     * Writes under the key that was requested, not the feature's own key, so the next getOrFetch
     * with the same name finds it.
     */
    private class FeatureStoreCallback(
            private val map: ConcurrentHashMap<String, Feature>,
            private val key: String
    ) : Function1<Feature, Unit> {

        override fun invoke(t: Feature) {
            map[key] = t
        }
    }
}
