package app.navigation.screens

import app.navigation.screens2.MyMusicFlowScreen
import app.navigation.screens2.MyMusicScreen
import app.navigation.screens2.PacksFlowScreen
import app.navigation.screens2.PacksScreen
import app.navigation.screens2.SettingsScreen
import content.ContentItem
import navigation2.Screen

/**
 * The String getters return screen keys, not text. The Screen getters return screens.
 */
class ScreenKeyProvider : ContentItem {
    override fun getTitle(): String {
        return MyMusicScreen.screenKey
    }

    override fun getDescription(): String {
        return PacksScreen.screenKey
    }

    /**
     * The packs root screen is nested in its own flow screen. The result is a new flow screen on
     * each call.
     */
    override fun getImage(): Screen {
        return PacksFlowScreen(PacksScreen)
    }

    override fun getLabel(): String {
        return SettingsScreen.screenKey
    }

    /**
     * The My Music root screen is nested in its flow screen, as getImage does for packs.
     */
    override fun getAction(): Screen {
        return MyMusicFlowScreen(MyMusicScreen)
    }

    override fun getBackground(): Screen {
        return SettingsScreen
    }
}
