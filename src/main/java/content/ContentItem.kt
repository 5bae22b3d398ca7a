/*
 * Describes one content entry: three text fields plus an image, an action and a background, each
 * given as a screen.
 */
package content

import navigation2.Screen

interface ContentItem {
    val title: String
    val description: String
    val image: Screen
    val label: String
    val action: Screen
    val background: Screen
}
