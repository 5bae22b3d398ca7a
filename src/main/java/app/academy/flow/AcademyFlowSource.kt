/*
 * Declares the academy screens a flow supplies, one of them chosen by an animation flag.
 */
package app.academy.flow

import navigation2.Screen

interface AcademyFlowSource {
    fun getPacks(): Screen

    fun getStatus(): Screen

    fun getProgress(): Screen

    fun getAnimatedFlow(isAnimated: Boolean): Screen
}
