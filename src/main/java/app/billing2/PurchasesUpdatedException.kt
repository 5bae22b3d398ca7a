/*
 * Purchase failure holding an error code and debug message, both in its text.
 */
package app.billing2

data class PurchasesUpdatedException(val errorCode: Int, val debugMessage: String) :
    IapException("Purchase error code : $errorCode. Debug message $debugMessage")
