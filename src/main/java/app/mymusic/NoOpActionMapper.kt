/*
 * Fills the action-mapper role by returning null for every input, so no effect ever triggers a
 * follow-up action.
 */
package app.mymusic

import app.navigation2.MyMusicEvent as Action
import app.navigation2.RecordsState as Effect
import app.navigation2.MyMusicViewState
import mvi.ClickCallback3

class NoOpActionMapper : ClickCallback3<Action, Effect, MyMusicViewState, Action?> {
    override fun invoke(action: Action, effect: Effect, state: MyMusicViewState): Action? = null
}
