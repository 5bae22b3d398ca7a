/*
 * Extends MainNavigator with the same constructor arguments and adds reset, which sends the owning
 * RootFlowFragment's extended router back to its root screen.
 */
package com.dradario.layers.root.ui

import analytics.Analytics
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.consent.ConsentListener
import app.navigation3.MainNavigator

class RootFlowNavigator(
    analytics: Analytics,
    context: FragmentActivity,
    fragmentManager: FragmentManager,
    @IdRes containerId: Int,
    consentListener: ConsentListener,
    private val fragment: RootFlowFragment
) : MainNavigator(context, fragmentManager, containerId, analytics, consentListener) {

    /**
     * Goes through the fragment's lazily resolved cicerone, so the first call also resolves it
     * from the AppComponent.
     */
    fun reset() {
        fragment
            .cicerone
            .backToRoot()
    }

}
