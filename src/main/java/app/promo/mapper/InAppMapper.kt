/*
 * Copies a purchase config entity's product id and product type into an InAppProduct without
 * converting them.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.inapp.InAppEntity

import purchase4.InAppProduct

internal class InAppMapper {

    fun mapInApp(dataEntity: InAppEntity) = InAppProduct(
        productId = dataEntity.productId,
        productType = dataEntity.productType
    )

}
