/*
 * The only screen this ScreenProvider ever returns is the splash screen.
 */
package app.navigation.screens

import app.navigation.screens2.ScreenProvider
import app.navigation.screens2.SplashScreen
import navigation2.Screen

class EmptyScreenFactory : ScreenProvider {
    override fun provideScreen(): Screen {
        return SplashScreen
    }
}
