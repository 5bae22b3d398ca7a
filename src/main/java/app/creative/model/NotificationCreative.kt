/*
 * Notification creative: shared creative data plus its title, body and close-button texts.
 */
package app.creative.model

import ads.creative.CreativeData
import ads.creative.CreativeDataProvider

data class NotificationCreative(
    override val data: CreativeData,
    val titleText: String,
    val bodyText: String,
    val closeButtonText: String
) : CreativeDataProvider
