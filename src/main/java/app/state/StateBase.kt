/*
 * Singleton states whose toString is their class's simple name and whose hashCode is the hash of
 * that name.
 */
package app.state

sealed class StateBase{
    object Idle:StateBase()
    object Busy:StateBase()
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return this::class.simpleName!!
    }

}
