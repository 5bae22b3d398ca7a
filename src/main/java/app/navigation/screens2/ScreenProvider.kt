/*
 * Contract for anything that can hand out a navigation Screen.
 */
package app.navigation.screens2

import navigation2.Screen

interface ScreenProvider {
    fun provideScreen(): Screen
}
