package app.component4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.component3.ComponentInjector

internal class FragmentComponentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        // Checks the host activity's flag, so a fragment keeps its component through a
        // configuration change; the recreated fragment registers itself again.
        if (f is ComponentHolder && !f.requireActivity().isChangingConfigurations) {
            ComponentInjector.unregisterContainer(f)
        } else if (f is ComponentHolder) {
            ComponentInjector.removeContainer(f)
        }
    }
}
