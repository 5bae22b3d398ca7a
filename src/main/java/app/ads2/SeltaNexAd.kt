package app.ads2

import app.footer.FooterModel
import seltanex.SeltaNexHeader

/**
 * A web-traffic (offer wall) ad: the plain ad with its header, footer and skip settings.
 */
data class SeltaNexAd(
    val simpleAd: Ad,
    val skipProscenium: Boolean,
    val skipThankyouScreen: Boolean,
    val seltaNexHeader: SeltaNexHeader,
    val footer: FooterModel,
) : Ad by simpleAd
