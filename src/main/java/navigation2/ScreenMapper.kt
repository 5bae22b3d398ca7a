package navigation2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import cl.c_2

/**
 * Each call builds a new wrapper; the factory argument is ignored in favour of getFragment.
 */
fun Screen.toFragmentScreen(): c_2 = object : c_2 {
    override fun a(factory: FragmentFactory): Fragment {
        return this@toFragmentScreen.getFragment()
    }

    override fun x(): String {
        return getScreenKey()
    }
}
