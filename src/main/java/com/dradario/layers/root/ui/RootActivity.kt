/*
 * Single host activity: on creation it injects dependencies from AppComponent, sets up a Cicerone
 * navigator over root_container, opens the start screen on first launch and starts audio services
 * that onDestroy releases. A PdFadeController drives the loading overlay and the AdsFacade
 * callbacks through subscriptions held in one CompositeDisposable that is disposed on destroy. The
 * navigator is attached only between onResumeFragments and onPause, and back presses go to the
 * current BaseFragment's reset.
 */
package com.dradario.layers.root.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.audio.pd.PlaybackPort
import core.AppComponent
import app.loading.PdFadeController
import app.util.addToComposite
import app.util.lazyUnsynchronized
import audio.AudioEncoder
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.common.ui.ext.disposeOnDestroy
import app.navigation3.MainNavigator
import ads.AdsFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import app.component3.ComponentInjector
import app.component4.ComponentHolder

class RootActivity : AppCompatActivity(), ComponentHolder {

    override fun getComponentClass(): Class<out Any?> = AppComponent::class.java

    val navigationViewModel: AudioEncoder
            by lazyUnsynchronized { component.audioEncoder() }

    val startViewModel: PlaybackPort
            by lazyUnsynchronized { component.playbackPort() }

    val router: AdsFacade
            by lazyUnsynchronized { component.adsFacade() }

    /**
     * Collects every Rx subscription made in bindLoadingState.
     */
    private val disposables = CompositeDisposable()

    private lateinit var navigator: Navigator
    private lateinit var navigatorHolder: NavigatorHolder

    private lateinit var loader: View

    private lateinit var presenter: PdFadeController

    private fun bindLoadingState() {
        // Debounce passes on only values that stay unchanged for 200 ms. For example, true
        // followed by false 150 ms later emits only false, so brief loads never flash the overlay.
        // Results switch to the main thread before the view is touched.
        presenter
            .loadingResult
            .debounce(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { isLoading ->
                loader.visibility = if (isLoading) View.VISIBLE else View.GONE
            })
            .addToComposite(disposables)

        presenter.pdFadeUpdates
            .subscribeBy { router.onDrawAvailable() }
            .addToComposite(disposables)

        // Subscribed with no handlers, only so that the upstream runs while the activity lives.
        presenter.purchaseActions
            .subscribeBy()
            .addToComposite(disposables)

    }

    private fun injectDependencies() {
        val appComponent: AppComponent = ComponentInjector.componentOf(this)
        appComponent.activityAttacher().bindActivity(this)
        appComponent.activityRegistry().setActivity(this)
        navigatorHolder = appComponent.navigatorHolder()
        // Must be assigned here, before bindLoadingState subscribes to it.
        presenter = appComponent.fadeController()
    }

    private fun setupWindowAndLoader() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Works only after setContentView, which is why onCreate calls this afterwards.
        loader = findViewById(R.id.loader)
    }

    private fun releaseViewModels() {
        startViewModel.stopAudio()
        navigationViewModel.free()
    }

    private fun startViewModels() {
        startViewModel.startAudio()
        navigationViewModel.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(R.style.Theme_Layers)
        super.onCreate(savedInstanceState)
        injectDependencies()
        setContentView(R.layout.activity_root)
        navigator = MainNavigator(this, R.id.root_container, component.navigatorFactory(), component.navigatorListener(), component.featureCache())
        // Only a fresh start opens the start screen. On recreation the fragment manager restores
        // the existing stack.
        if (savedInstanceState == null) {
            val appComponent: AppComponent = ComponentInjector.componentOf(this)
            appComponent
                .startScreenProvider()
                .provideScreen()
                .also { appComponent.screenRouter().newRootScreen(it, immediate = true) }
        }
        setupWindowAndLoader()
        bindLoadingState()
        startViewModels()
        disposables.disposeOnDestroy(this)
    }

    /**
     * Hides the loader, then hands the press to the current BaseFragment's reset. The default back
     * behaviour runs only when the container holds no BaseFragment.
     */
    override fun onBackPressed() {
        if (loader.visibility == View.VISIBLE) {
            loader.visibility = View.GONE
        }
        (getCurrentFragment()?.apply { reset() } ?: super.onBackPressed())
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Cicerone buffers commands issued while no navigator is set and replays them once it is
        // set here.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        router.onPause()
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        router.onResume(this)
    }

    override fun onDestroy() {
        // Stops the audio and frees the encoder that onCreate started.
        releaseViewModels()
        router.onDestroy()
        super.onDestroy()
    }

    /**
     * Looked up on every access rather than stored.
     */
    val component: AppComponent
        get() = ComponentInjector.componentOf(this)

    fun getCurrentFragment(): BaseFragment? {
        // Null when the container is empty or holds a fragment that is not a BaseFragment.
        return supportFragmentManager.findFragmentById(R.id.root_container) as? BaseFragment
    }
}
