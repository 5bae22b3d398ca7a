/*
 * Fills the ContentItem properties with navigation screens and screen keys instead of text
 * content. Title, description and label return the keys of the my music, packs and settings
 * screens. Image and action build new flow screens on every read, and background returns settings.
 */
package app.navigation.screens

import app.navigation.screens2.MyMusicFlowScreen
import app.navigation.screens2.MyMusicScreen
import app.navigation.screens2.PacksFlowScreen
import app.navigation.screens2.PacksScreen
import app.navigation.screens2.SettingsScreen
import content.ContentItem
import navigation2.Screen

class ScreenKeyProvider : ContentItem {
    override val title: String get() {
        return MyMusicScreen.screenKey
    }

    override val description: String get() {
        return PacksScreen.screenKey
    }

    override val image: Screen get() {
        return PacksFlowScreen(PacksScreen)
    }

    override val label: String get() {
        return SettingsScreen.screenKey
    }

    override val action: Screen get() {
        return MyMusicFlowScreen(MyMusicScreen)
    }

    override val background: Screen get() {
        return SettingsScreen
    }
}
