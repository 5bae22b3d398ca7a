/*
 * Carries only the shared id, name and slug, with no kind, value or reset flag.
 */
package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.Serializable

@Serializable
internal class LimitLinkEntity(
    override val id: String,
    override val name: String,
    override val slug: String
) : BaseLimitEntity()
