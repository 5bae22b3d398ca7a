/*
 * Describes a full limit decoded from JSON, adding a limit kind, an integer value and the
 * reset_on_update flag to the shared id, name and slug.
 */
package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class LimitEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    val type: LimitTypeEntity,
    val value: Int,
    @SerialName("reset_on_update")
    val resetOnAppUpdate: Boolean
) : BaseLimitEntity()
