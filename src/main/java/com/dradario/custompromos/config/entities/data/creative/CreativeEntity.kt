/*
 * Declares the fields shared by every creative subclass, which supply them as constructor
 * properties and report their own fixed type.
 */
package com.dradario.custompromos.config.entities.data.creative

import kotlinx.serialization.Serializable

@Serializable
abstract class CreativeEntity {
    abstract val id: String
    /**
     * The shown subclasses implement this with a getter and no backing field, so the serializer
     * neither reads nor writes it.
     */
    abstract val type: CreativeTypeEntity
    abstract val name: String
    abstract val slug: String
    abstract val language: String

    companion object {
        const val JSON_KEY_ID = "id"
        const val JSON_KEY_LANGUAGE = "language"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_SLUG = "slug"
    }
}
