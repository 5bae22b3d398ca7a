/*
 * Publishes subscription changes on two separate hot streams backed by PublishRelays. These replay
 * nothing, so subscribers see only the events sent after they subscribe. notifySubscriptionChanged
 * feeds subscriptionUpdatesFlow, while notifySubscriptionUpdated feeds subscriptionStatusFlow.
 */
package app.platform

import app.consent.SubscriptionStatusProvider
import app.consent.SubscriptionStatusProvider.SubscriptionStatus as SubscriptionChange
import com.jakewharton.rxrelay2.Relay as EventRelay
import com.jakewharton.rxrelay2.PublishRelay as PublishEventRelay
import io.reactivex.Observable as EventStream

internal class StateRelay: SubscriptionStatusProvider {

    /**
     * Relays never terminate, so accept can be called any number of times without ending either
     * stream.
     */
    private val rightSubject: EventRelay<SubscriptionChange> = PublishEventRelay.create()
    private val leftSubject: EventRelay<SubscriptionChange> = PublishEventRelay.create()

    /**
     * Typed as Observable, so the flows handed out expose no accept method.
     */
    private val rightStream: EventStream<SubscriptionChange> = rightSubject
    private val leftStream: EventStream<SubscriptionChange> = leftSubject

    override fun subscriptionStatusFlow(): EventStream<SubscriptionChange> = leftStream

    override fun subscriptionUpdatesFlow(): EventStream<SubscriptionChange> = rightStream

    override fun notifySubscriptionChanged(wasPremium: Boolean, isPremium: Boolean) {
        rightSubject.accept(SubscriptionChange(hasSubOld = wasPremium, hasSubNew = isPremium))
    }

    override fun notifySubscriptionUpdated(wasPremium: Boolean, isPremium: Boolean) {
        leftSubject.accept(SubscriptionChange(hasSubOld = wasPremium, hasSubNew = isPremium))
    }
}
