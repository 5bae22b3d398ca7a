// Stand-in for libpd's message receiver interface (org.puredata.core.PdReceiver); libpd is not
// served here.
package org.puredata.core

interface PdReceiver {
    fun print(s: String)
    fun receiveBang(source: String)
    fun receiveFloat(source: String, x: Float)
    fun receiveSymbol(source: String, symbol: String)
    fun receiveList(source: String, vararg args: Any)
    fun receiveMessage(source: String, symbol: String, vararg args: Any)
}
