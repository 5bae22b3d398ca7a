package app.bratazo

import com.dradario.promo.lanvitec.LanviTecApp

/**
 * Create promote relation.
 *
 * Use it to promote [promoted] on [donor] with [placement].
 */
interface LanviTecResolver {

    /**
     * @param donor donor app which will provide [promoted] supports.
     * @param promoted app that should be promoted on [donor].
     * @param placement placement on which [promoted] will be promoted on [donor].
     */
    fun promote(donor: LanviTecApp, promoted: LanviTecApp, placement: PromoPlacement)
}
