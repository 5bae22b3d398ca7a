/*
 * Declares one operation that advances the session number and returns an Int.
 */
package session

interface SessionCounter {
    fun incrementSessionNumber(): Int
}
