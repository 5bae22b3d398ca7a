package app.loop.color

import dr.c_2
import dr.d_2
import sv.l_2
import yv.e_2

internal class EventRelays {

    private val startRelay: d_2<Unit> = c_2.J0()
    private val stopRelay: d_2<Unit> = c_2.J0()

    val startSignal: l_2<Unit> = startRelay
    val stopSignal: l_2<Unit> = stopRelay

    /**
     * Each trigger calls accept on the relay behind startSignal or stopSignal.
     */
    val startTrigger = e_2<Unit> { startRelay.accept(Unit) }
    val stopTrigger = e_2<Unit> { stopRelay.accept(Unit) }

}
