/*
 * Says whether a level has been chosen, with its number, or whether none has.
 */
package app.academy.model2

sealed class LevelState {
    object NoLevel: LevelState()
    class LevelChosen(val levelNumber: Int): LevelState()
}
