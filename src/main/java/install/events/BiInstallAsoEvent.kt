/*
 * Marker event whose name, bi_install_aso, is logged and keys the sent flag.
 */
package install.events

import event.Event

class BiInstallAsoEvent : Event {

    override val eventName get() = "bi_install_aso"

}
