/*
 * Converts limit config entities into Limit models. The scalar fields are copied as they are, and
 * the type enum is translated constant by constant.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.limit.LimitTypeEntity

import limits.Limit
import limits.LimitType

internal class LimitMapper {

    fun mapLimit(dataEntity: LimitEntity) = Limit(
        id = dataEntity.id,
        name = dataEntity.name,
        slug = dataEntity.slug,
        type = mapLimitType(dataEntity.type),
        value = dataEntity.value,
        resetOnAppUpdate = dataEntity.resetOnAppUpdate
    )

    /**
     * This when expression is exhaustive, so adding a LimitTypeEntity constant fails to compile
     * until it gets a branch here.
     */
    fun mapLimitType(typeEntity: LimitTypeEntity) = when (typeEntity) {
        LimitTypeEntity.IMPRESSIONS -> LimitType.IMPRESSIONS
        LimitTypeEntity.ACCEPTS -> LimitType.ACCEPTS
        LimitTypeEntity.DECLINES -> LimitType.DECLINES
        LimitTypeEntity.FREQUENCY -> LimitType.FREQUENCY
    }

}
