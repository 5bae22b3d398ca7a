package navigation2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen as c_2

/**
 * Each call builds a new wrapper; the factory argument is ignored in favour of getFragment.
 */
fun Screen.toFragmentScreen(): c_2 = object : c_2 {
    override fun createFragment(factory: FragmentFactory): Fragment {
        return this@toFragmentScreen.fragment
    }

    override val screenKey: String get() {
        return this@toFragmentScreen.screenKey
    }
}
