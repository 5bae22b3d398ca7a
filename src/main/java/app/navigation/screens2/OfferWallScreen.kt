/*
 * Singleton navigation target for the offer wall; every fragment read builds a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.offerwall.ui.OfferWallFragment
import navigation2.Screen

object OfferWallScreen : Screen {

    override val fragment: Fragment
        get() = OfferWallFragment()
}
