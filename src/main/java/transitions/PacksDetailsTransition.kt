package transitions

import android.view.Gravity
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

/**
 * The packs details screen's enter transition: it slides in from the end while fading in.
 */
class PacksDetailsTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(Slide(Gravity.END))
        addTransition(Fade(Fade.IN))
    }
}
