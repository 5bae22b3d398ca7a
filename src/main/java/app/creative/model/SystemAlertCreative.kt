/*
 * System alert creative: shared creative data plus its title, body, action-button and close-button
 * texts.
 */
package app.creative.model

import ads.creative.CreativeData
import ads.creative.CreativeDataProvider

data class SystemAlertCreative(
    override val data: CreativeData,
    val titleText: String,
    val bodyText: String,
    val actionButtonText: String,
    val closeButtonText: String
) : CreativeDataProvider
