/*
 * Serializable pack identity plus flags requesting a tutorial and tutorial animation on launch.
 */
package academy.model

import java.io.Serializable

class PackLaunchArgument(
    val packId: Long,
    val packTitle: String,
    val packName: String,
    val categoryName: String,
    val withTutorial: Boolean,
    val withTutorialAnimation: Boolean,
) : Serializable
