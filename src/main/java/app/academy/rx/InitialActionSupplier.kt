/*
 * Supplies the dashboard's starting stream: one Idle intent, which LoadCategoriesEpic handles by
 * calling start().
 */
package app.academy.rx

import app.academy.contract.DashboardIntent
import io.reactivex.Observable

class InitialActionSupplier : () -> Observable<DashboardIntent> {

    override fun invoke(): Observable<DashboardIntent> {
        return Observable.just(DashboardIntent.Idle)
    }

}
