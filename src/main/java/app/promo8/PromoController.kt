package app.promo8

import app.promo3.PromoInterceptor
import com.dradario.custompromos.promos.promo.PromoType
import gameevents.GameEventListener
import segments.UserSegment
import io.reactivex.Observable
/**
 * Also receives game events, since it extends GameEventListener.
 */
interface PromoController : GameEventListener {

    /**
     * Register interceptor for promo type.
     * When promo will be shown next time, the interceptor will be used to configure the promo.
     *
     * @param promoType Promo type
     * @param interceptor Instance of promo interceptor
     */
    fun registerInterceptor(promoType: PromoType, interceptor: PromoInterceptor)

    /**
     * In the implementation this is built once from the constructor's segment list and never
     * updated afterwards.
     */
    val userSegments: Observable<List<UserSegment>>
}
