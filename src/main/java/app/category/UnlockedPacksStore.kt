package app.category

import dr.c_2
import dr.d_2
import sv.l_2

internal class UnlockedPacksStore {
    val unlockedPacksSubject: d_2<Set<String>> = c_2.J0<Set<String>>()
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
