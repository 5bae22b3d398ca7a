package signals

import com.jakewharton.rxrelay2.BehaviorRelay as b_2
import com.jakewharton.rxrelay2.Relay as d_2
import io.reactivex.Observable as l_2

class CompletionSignal {
    private val subject: d_2<Unit> = b_2.create()
    fun events(): l_2<Unit> = subject


    /**
     * Pushes one Unit through the subject that events() returns.
     */
    fun signal() {
        subject.accept(Unit)
    }
}
