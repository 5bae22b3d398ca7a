/*
 * Four singleton lifecycle states that inherit StateBase's name-based toString and hashCode.
 */
package app.state

sealed class Lifecycle :StateBase(){
    object Created : Lifecycle()
    object Started : Lifecycle()
    object Resumed : Lifecycle()
    object Stopped : Lifecycle()
}
