/*
 * Holds the currently shown screen as mutable state, starting at OTHER; each enum entry carries a
 * title string.
 */
package screen

class ScreenTracker {
    var screen = Screen.OTHER

    enum class Screen(val title: String) {
        COMPOSITION("music_creation_screen"),
        CONGRATULATION("academy"),
        PACKS("packs"),
        MY_MUSIC("my_music_tab"),
        SETTINGS("settings"),
        TRIAL("promo"),
        OTHER("other")
    }
}
