package app.category

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
class UnlockedPacksStore {
    val unlockedPacksSubject: Relay<Set<String>> = PublishRelay.create<Set<String>>()
    /**
     * Same object as the subject, exposed only under the Observable type.
     */
    val unlockedPacks: Observable<Set<String>> = unlockedPacksSubject

    /**
     * Sends the whole set on every call, never a change alone.
     */
    fun publishUnlockedPacks(unlockedPacks: Set<String>) {
        unlockedPacksSubject.accept(unlockedPacks)
    }
}
