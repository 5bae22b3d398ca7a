/*
 * Converts placement config entities into placement providers. mapPlacement reads the entity's
 * type tag, casts the entity to the matching subclass and passes it to mapFixedSet or mapRepeated.
 * Both builders create the shared PlacementData header through mapPlacementBase and add only their
 * own fields. The class holds no state.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity
import com.dradario.custompromos.config.entities.data.placement.types.FixedSetPlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.RepeatedPlacementEntity

import app.placement.PlacementData
import app.placement.PlacementProvider
import app.placement.PlacementType
import placement.FixedSetPlacement
import placement.RepeatedPlacement

internal class PlacementMapper {

    /**
     * The tag and the runtime class must agree; a FIXED_SET tag on a RepeatedPlacementEntity
     * throws ClassCastException.
     */
    fun mapPlacement(dataEntity: PlacementEntity): PlacementProvider =
        when (dataEntity.type) {
            PlacementTypeEntity.FIXED_SET -> mapFixedSet(dataEntity as FixedSetPlacementEntity)
            PlacementTypeEntity.REPEATED -> mapRepeated(dataEntity as RepeatedPlacementEntity)
        }

    fun mapFixedSet(placementEntity: FixedSetPlacementEntity): PlacementProvider =
        FixedSetPlacement(
            data = mapPlacementBase(placementEntity),
            eventNumbers = placementEntity.eventNumbers
        )

    /**
     * The entity's startingFrom and repeatEvery values are passed on unchanged as startEventsCount
     * and deltaEventsCount; only the names change.
     */
    fun mapRepeated(placementEntity: RepeatedPlacementEntity): PlacementProvider =
        RepeatedPlacement(
            data = mapPlacementBase(placementEntity),
            startEventsCount = placementEntity.startingFrom,
            deltaEventsCount = placementEntity.repeatEvery
        )

    /**
     * The header's type is derived from the entity's own tag again. When this is reached through
     * mapPlacement, the type therefore matches the branch that was chosen there.
     */
    fun mapPlacementBase(placementEntity: PlacementEntity) = PlacementData(
        id = placementEntity.id,
        name = placementEntity.name,
        slug = placementEntity.slug,
        type = mapPlacementType(placementEntity.type),
        eventName = placementEntity.eventName,
        eventParams = placementEntity.eventParams
    )

    fun mapPlacementType(placementTypeEntity: PlacementTypeEntity) =
        when (placementTypeEntity) {
            PlacementTypeEntity.FIXED_SET -> PlacementType.FIXED_SET
            PlacementTypeEntity.REPEATED -> PlacementType.REPEATED
        }

}
