/*
 * Serializable request body that describes the platform, device, app versions, locale and user.
 * @SerialName renames four fields in JSON, and user properties pass through as raw JSON.
 */
package com.dradario.custompromos.config.entities.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The other fields keep their Kotlin names as JSON keys, for example platform, osVersion and
 * deviceModel.
 */
@Serializable
class ConfigRequestEntity(
    val platform: String,
    @SerialName("userID")
    val userId: String,
    val osVersion: String,
    val appVersion: String,
    @SerialName("initialVersion")
    val initialAppVersion: String,
    val language: String,
    val region: String,
    @SerialName("device")
    val deviceType: String,
    val deviceModel: String,
    @SerialName("properties")
    val userPropertiesJson: JsonElement
)
