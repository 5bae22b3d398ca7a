package app.category

import com.jakewharton.rxrelay2.PublishRelay as c_2
import com.jakewharton.rxrelay2.Relay as d_2
import io.reactivex.Observable as l_2

class UnlockedPacksStore {
    val unlockedPacksSubject: d_2<Set<String>> = c_2.create<Set<String>>()
    /**
     * Same object as the subject, exposed only under the l_2 type.
     */
    val unlockedPacks: l_2<Set<String>> = unlockedPacksSubject

    /**
     * Sends the whole set on every call, never a change alone.
     */
    fun publishUnlockedPacks(unlockedPacks: Set<String>) {
        unlockedPacksSubject.accept(unlockedPacks)
    }
}
