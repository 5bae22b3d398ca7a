package app.academy.flow

import navigation2.Screen

/**
 * Entry screens of the academy flow, as navigation2 Screen values.
 */
interface AcademyFlowSource {
    val packs: Screen

    val status: Screen

    val progress: Screen

    fun getAnimatedFlow(isAnimated: Boolean): Screen
}
