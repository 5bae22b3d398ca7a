/*
 * A root flow container whose factory stores the given screen in its arguments, so recreation
 * restores it.
 */
package com.dradario.layers.root.ui

import androidx.fragment.app.Fragment
import navigation2.Screen

class MyMusicFlowFragment : RootFlowFragment() {
    companion object Factory {
        fun newInstance(screen: Screen): Fragment =
            MyMusicFlowFragment().apply {
                arguments = RootFlowFragment.createArguments(screen)
            }
    }
}
