/*
 * Defines a closed set of events: six data-free singletons and two classes that carry payloads.
 */
package app.navigation2

sealed class MyMusicEvent {
    object Ready : MyMusicEvent()
    object Loading : MyMusicEvent()
    object Empty : MyMusicEvent()
    object Idle : MyMusicEvent()
    object Playing : MyMusicEvent()
    object Paused : MyMusicEvent()
    /**
     * Holds unlocked packs as strings, whereas MyMusicState keeps Long ids.
     */
    class UnlockedState(
        val unlockedPacks: Set<String>
    ) : MyMusicEvent()

    class WishState(
        val wish: Route
    ) : MyMusicEvent()
}
