package signals

import dr.b_2
import dr.d_2
import sv.l_2

class CompletionSignal {
    private val subject: d_2<Unit> = b_2.J0()
    fun events(): l_2<Unit> = subject


    /**
     * Pushes one Unit through the subject that events() returns.
     */
    fun signal() {
        subject.accept(Unit)
    }
}
