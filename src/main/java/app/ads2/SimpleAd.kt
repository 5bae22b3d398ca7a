package app.ads2

/**
 * An ad as the server describes it, with no type-specific fields.
 */
data class SimpleAd(
    override val id: String,
    override val title: String?,
    val description: String?,
    override val type: String,
    override val catalogFrameUrl: String,
    override val rewardToken: String?,
    override val showCloseButton: Boolean,
    override val initiationTimeoutSeconds: Int,
    override val allowedOrientation: Orientation,
    override val webviewTimeout: Int,
    override val cancellationDialog: CancellationDialog?,
    val userAgent: String?,
) : Ad
