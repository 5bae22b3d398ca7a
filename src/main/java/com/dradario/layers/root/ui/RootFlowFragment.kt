/*
 * Hosts a child fragment container and drives it through a navigator built from AppComponent
 * dependencies. onCreate builds the navigator; only when the child fragment manager holds no
 * fragments does it attach the navigator and make the Screen from the arguments the new root. A
 * restored child stack is left as it is. After that, the navigator is detached in onPause and
 * attached again in onResume. reset is passed on to the fragment currently in the container when
 * there is one.
 */
package com.dradario.layers.root.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import beat.maker.studio.make.your.own.music.song.creator.R
import navigation2.NavigatorHolderAdapter as CiceroneFlowNavigatorHolder
import navigation2.Screen
import com.dradario.layers.common.ui.BaseFragment
import app.component4.ComponentHolder
import app.navigation.AppComponent
import app.component3.ComponentInjector
import app.navigation3.MainNavigator
import com.github.terrakok.cicerone.Navigator
import app.util.lazyUnsynchronized

open class RootFlowFragment : BaseFragment(R.layout.fragment_flow), ComponentHolder {

    /**
     * All three are resolved on first access and not before, so the component is looked up only
     * once the fragment is in use.
     */
    private val navigatorHolder by lazyUnsynchronized { component.navigatorHolder() }
    private val router by lazyUnsynchronized { component.screenCommands() }
    /**
     * Public because RootFlowNavigator.reset reaches the router through it.
     */
    val cicerone by lazyUnsynchronized { component.extendedScreenCommands() }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var navigator: Navigator

    /**
     * Looked up again on every read, not cached.
     */
    val component
        get() = ComponentInjector.componentOf<AppComponent>(this)

    /**
     * Null when the container is empty or holds a fragment that is not a BaseFragment.
     */
    val containerFragment: BaseFragment?
        get() = childFragmentManager.findFragmentById(R.id.fragment_container) as? BaseFragment

    /**
     * Throws if the fragment was created without the arguments from createArguments.
     */
    protected val launchScreen: Screen
        get() = requireArguments().getSerializable(ARGS_LAUNCH_SCREEN) as Screen

    override fun getComponentClass() = AppComponent::class.java

    companion object {

        private const val ARGS_LAUNCH_SCREEN = "args_launch_screen"

        /**
         * Always builds the base class, never a subclass that overrides shouldClearStack.
         */
        fun newInstance(screen: Screen): Fragment = RootFlowFragment().apply {
            arguments = createArguments(screen)
        }

        fun createArguments(screen: Screen): Bundle = bundleOf(ARGS_LAUNCH_SCREEN to screen)
    }

    /**
     * Targets the child fragment manager and passes this fragment so that the navigator's reset
     * can reach cicerone.
     */
    protected fun createNavigator(): MainNavigator = RootFlowNavigator(
        analytics = component.analytics(),
        context = requireActivity(),
        fragmentManager = childFragmentManager,
        containerId = R.id.fragment_container,
        consentListener = component.consentListener(),
        fragment = this@RootFlowFragment
    )

    /**
     * Its result becomes the immediate flag of newRootScreen.
     */
    protected open fun shouldClearStack(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator = createNavigator()
        // After recreation the FragmentManager restores child fragments, so this check keeps the
        // launch screen from being pushed a second time.
        if (childFragmentManager.fragments.isEmpty()) {
            (navigatorHolder as CiceroneFlowNavigatorHolder).setNavigator(navigator)
            router.newRootScreen(
                screen = launchScreen,
                immediate = shouldClearStack()
            )
        }
    }

    /**
     * Detaches before super.onPause so that no navigator stays attached once the fragment is
     * paused.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (navigatorHolder as CiceroneFlowNavigatorHolder).setNavigator(navigator)
    }

    /**
     * Falls back to the base reset when containerFragment is null.
     */
    override fun reset() {
        containerFragment?.reset() ?: super.reset()
    }
}
