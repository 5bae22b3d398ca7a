/*
 * A root flow container that, unlike the other flows, asks for the stack to be cleared.
 */
package com.dradario.layers.root.ui

import androidx.fragment.app.Fragment
import navigation2.Screen

class CompositionFlowFragment : RootFlowFragment() {

    override fun shouldClearStack() = true

    /**
     * Putting the screen into arguments lets the framework restore it when the fragment is
     * recreated.
     */
    companion object Factory {
        fun newInstance(screen: Screen): Fragment =
            CompositionFlowFragment().apply {
                arguments = RootFlowFragment.createArguments(screen)
            }
    }
}
