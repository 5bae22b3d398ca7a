/*
 * Holds a publisher name and two legal URLs, with one fixed default set.
 */
package com.dradario.layers.feature.splash.presentation.processors

import androidx.annotation.Keep
import java.io.Serializable

@Keep
sealed class LayersAppLegalInfo(
    val publisherName: String,
    val privacyPolicyUrl: String,
    val termsOfServiceUrl: String
) : Serializable {
    object DefaultLegalInfo : LayersAppLegalInfo(
        publisherName = "Example Publisher",
        privacyPolicyUrl = "https://publisher.example/music-privacy-policy/",
        termsOfServiceUrl = "https://publisher.example/terms-of-service/"
    )
}
