/*
 * Builds a PromoController from a JSON config object. parse decodes the segment and campaign
 * arrays with kotlinx.serialization and maps the campaigns into promos. It then subscribes to
 * activity state changes so that each newly created PromoActivity receives the dependencies on the
 * main thread, and wraps everything in a PromoControllerImpl. createProvider supplies the
 * PromoDependencies that parse takes, building them from the AppComponent only when the Callable
 * is invoked. Any failure inside parse is logged together with the whole JSON and rethrown as
 * IllegalArgumentException.
 */
package app.model2

import app.campaigns.DataHolder
import app.promo.dependencies.PromoDependencies
import app.promo.dependencies.PromoDependenciesImpl
import app.promo.mapper.CampaignMapper
import app.promo.mapper.SegmentMapper
import app.promo.mapping.CampaignToPromoMapper
import app.promo8.PromoController
import app.promo8.PromoControllerImpl
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity
import promo.activity.PromoActivity
import component2.AppComponent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import lifecycle.ActivityState as ActivityVisibility
import org.json.JSONObject
import retry.BaseParser
import segments.UserSegment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable

class CampaignParser internal constructor(
        private val jsonParser: Json,
        private val segmentMapper: SegmentMapper,
        private val campaignMapper: CampaignMapper,
        private val campaignToPromoMapper: CampaignToPromoMapper
) : BaseParser<Map<String, String>, PromoController, PromoDependencies>() {

    /**
     * The component Callable is wrapped so that a new PromoDependenciesImpl is created on each
     * call(), not here.
     */
    override fun createProvider(provider: Callable<AppComponent>): Callable<PromoDependencies> {
        return DependenciesCallable(provider)
    }

    /**
     * Each call adds another subscription, so parsing twice with the same dependencies publishes
     * them to each new PromoActivity twice.
     */
    fun subscribeOnActivityCreationEvents(dependencies: PromoDependencies) {
        dependencies
            .component
            .activityStateProvider
            .filter(ActivityCreatedFilter)
            .map(PromoActivityExtractor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PromoActivityInitializer(dependencies))
    }

    /**
     * All five arrays must be present, because getJSONArray throws JSONException for a missing
     * key. Each array is turned back into a string so the kotlinx Json decoder can read it into
     * entity lists, which the mapper then combines.
     */
    public fun parseCampaigns(json: JSONObject): List<DataHolder> {
        return campaignMapper.mapCampaigns(
                jsonParser
                    .decodeFromString<List<CampaignEntity>>(json.getJSONArray("campaigns").toString()),
                jsonParser
                    .decodeFromString<List<PlacementEntity>>(
                        json.getJSONArray("ad-placements").toString()
                    ),
                jsonParser
                    .decodeFromString<List<PromoTemplateEntity>>(
                        json.getJSONArray("promo-templates").toString()
                    ),
                jsonParser
                    .decodeFromString<List<SegmentEntity>>(json.getJSONArray("segments").toString()),
                jsonParser.decodeFromString<List<LimitEntity>>(json.getJSONArray("limits").toString())
        )
    }

    /**
     * The segments array is decoded here and again inside parseCampaigns, because parse calls both
     * on the same object.
     */
    public fun parseSegments(json: JSONObject): List<UserSegment> {
        return jsonParser
            .decodeFromString<List<SegmentEntity>>(json.getJSONArray("segments").toString())
            .map(segmentMapper::mapSegment)
    }

    override fun parse(json: JSONObject, dependencies: PromoDependencies): PromoController {
        val logger = dependencies.component.logger
        return try {
            val segments: List<UserSegment> = parseSegments(json)
            val campaigns: List<DataHolder> = parseCampaigns(json)
            // Promos come only from the campaigns; the parsed segments reach the controller
            // separately, as userSegments.
            val promos = campaignToPromoMapper.mapCampaigns(campaigns, dependencies)
            // Subscribing only after decoding and mapping have succeeded means a failure there
            // leaves no subscription behind.
            subscribeOnActivityCreationEvents(dependencies)
            PromoControllerImpl(
                    promos = promos,
                    analyticsSender = dependencies.component.analyticsSender,
                    logger = logger,
                    valueHolderFactory = dependencies.component.preferences,
                    appInfoResolver = dependencies.component.appInfoProvider,
                    activityStateProvider = dependencies.component.activityStateProvider,
                    billingController = dependencies.resources,
                    userSegments = segments
            )
        } catch (t: Throwable) {
            // Because Throwable is caught, errors from mapping and construction, not just JSON
            // errors, surface as IllegalArgumentException with the original as the cause.
            logger.error("CampaignModule", "Can't parse campaigns. Json: $json")
            throw IllegalArgumentException("Can't parse campaigns", t)
        }
    }

    private class DependenciesCallable(
            private val provider: Callable<AppComponent>
    ) : Callable<PromoDependencies> {
        override fun call(): PromoDependencies = PromoDependenciesImpl(provider.call())
    }

    /**
     * If activity.get() returns null, the is-check fails and the state is dropped.
     */
    private object ActivityCreatedFilter : Predicate<ActivityVisibility> {
        override fun test(visibility: ActivityVisibility): Boolean =
                visibility.activity.get() is PromoActivity &&
                        visibility.state == ActivityVisibility.State.CREATED
    }

    private object PromoActivityExtractor : Function<ActivityVisibility, PromoActivity> {
        override fun apply(visibility: ActivityVisibility): PromoActivity {
            // The cast holds only because ActivityCreatedFilter runs before this step in the
            // chain.
            return visibility.activity.get() as PromoActivity
        }
    }

    private class PromoActivityInitializer(
            private val dependencies: PromoDependencies
    ) : Consumer<PromoActivity> {
        /**
         * A null activity is ignored rather than given the dependencies.
         */
        override fun accept(activity: PromoActivity?) {
            activity?.publishDependencies(dependencies)
        }
    }
}
