/*
 * Builds a LanviTecHolder over each created view without keeping a reference to it, so the
 * fragment has nothing to release or forward afterwards.
 */
package com.dradario.layers.feature.onboarding.offerwall.ui

import android.os.Bundle
import android.view.View
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.lanvitec.LanviTecHolder
import com.dradario.layers.common.ui.BaseFragment
import resources.R

/**
 * The offer wall: tiles of the maker's other apps, bound by LanviTecHolder.
 */
class OfferWallFragment : BaseFragment(R.layout.fragment_offer_wall), ComponentHolder {

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LanviTecHolder(view, ComponentInjector.getComponent(this) as AppComponent)
    }
}
