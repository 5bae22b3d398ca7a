/*
 * Drives a trial paywall screen built from an inflated layout. The constructor looks up the views,
 * and `init` then applies window insets, binds a presenter to the fragment through
 * `TrialFragmentBinder`, and wires the click listeners. User actions do not act directly: they
 * push `PaywallState` values into `wishEvents`. The bound side calls back into `render`,
 * `showNews`, `requestPurchase` and the covers-animation methods. `render` refreshes texts on
 * every call, but it builds the privacy link only once and swaps the price shimmer for the price
 * text only after a non-empty price arrives.
 */
package altalor

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import academy.model.AcademyScreenArgument
import app.di4.AppComponent
import app.purchase.state.PaywallState
import app.purchase.state.PurchaseRoute
import app.purchase.state.TrialState
import app.trial.TrialFragmentBinder
import app.ui.util.setClickableHtml
import app.ui.util.setDebouncedClickListener
import app.ui.util.styleSnackbar
import com.facebook.shimmer.ShimmerFrameLayout
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import com.dradario.layers.feature.onboarding.trial.ui.widget.AnimatedPackCoversView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxrelay2.Relay as EventRelay
import dev.chrisbanes.insetter.applyInsetter
import resources.R
import common.R as CommonR

class TrialScreenView(
    root: View,
    private val fragment: BaseTrialFragment,
    private val argument: AcademyScreenArgument,
    component: AppComponent,
    private val wishEvents: EventRelay<PaywallState>
) {

    private val container = root.findViewById<ViewGroup>(R.id.trial_container)
    /**
     * Nullable lookup, so a layout without this view is tolerated; every covers-animation method
     * below then does nothing through `?.run`.
     */
    private val coversView = root.findViewById<AnimatedPackCoversView?>(R.id.view_animated_cover)
    private val closeButton = root.findViewById<ImageView>(R.id.iv_close)
    private val titleView = root.findViewById<TextView>(R.id.tv_title)
    private val benefitsBoldView = root.findViewById<TextView>(R.id.tv_benefits_bold)
    private val benefitsRegularView = root.findViewById<TextView>(R.id.tv_benefits_regular)
    private val trialEnabledView = root.findViewById<TextView>(R.id.tv_trial_enabled)
    private val buyButton = root.findViewById<Button>(R.id.btn_buy)
    private val priceDetailsView = root.findViewById<TextView>(R.id.tv_price_details)
    private val privacyPolicyView = root.findViewById<TextView>(R.id.tv_privacy_policy)
    private val shimmerView = root.findViewById<ShimmerFrameLayout>(R.id.shimmer)

    /**
     * This is the same `scoreStore` object that `attachPresenter` passes to the binder as
     * `adsHandler`.
     */
    private val billingController = component.scoreStore

    /**
     * The property initializers above run before this block, so all views already exist. Insets
     * and listeners only touch those views, while `attachPresenter` needs the fragment's view to
     * exist.
     */
    init {
        applyInsets()
        attachPresenter(fragment, argument, component)
        setupClickListeners()
    }

    private fun attachPresenter(
        fragment: BaseTrialFragment,
        argument: AcademyScreenArgument,
        component: AppComponent
    ) {
        // A presenter is obtained per screen argument, so different arguments can yield
        // differently configured presenters.
        val trialPresenter = component.pipelineStore.providePresenter(argument)
        val launchSource = component.mixerStore
        val adsHandler = component.scoreStore

        val binder = TrialFragmentBinder(
            fragment.viewLifecycleOwner,
            trialPresenter,
            launchSource,
            adsHandler
        )

        // The binder gets `fragment.viewLifecycleOwner`, which Android only allows while the
        // fragment has a view; constructing this class before `onCreateView` returns would throw.
        binder.bind(fragment)
    }

    private fun setupClickListeners() {
        // Taps within 1000 ms of a handled tap are dropped, so a double tap emits a single
        // `Dismissed`.
        buyButton.setDebouncedClickListener(1000L) {
            wishEvents.accept(PaywallState.Dismissed)
        }
        closeButton.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        wishEvents.accept(PaywallState.Shown)
    }

    internal fun showNews(news: PurchaseRoute) {
        // Only failures produce UI; every other `PurchaseRoute` is ignored here.
        if (news is PurchaseRoute.Failure) {
            val message = fragment.getString(news.error.messageRes)
            Snackbar.make(container, message, Snackbar.LENGTH_LONG).apply {
                styleSnackbar(container.context, fragment.resources, null)
                // The snackbar's retry action emits `Dismissed`, the same value the buy button
                // sends.
                setAction(CommonR.string.retry) {
                    wishEvents.accept(PaywallState.Dismissed)
                }
            }.show()
        }
    }

    private fun applyInsets() {
        // The status-bar inset becomes top padding on the container, and the navigation-bar inset
        // becomes margin on the close button.
        container.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        closeButton.applyInsetter {
            type(navigationBars = true) {
                margin()
            }
        }
    }

    internal fun requestPurchase() {
        // Forwards the screen argument's source to the billing object; it emits nothing to
        // `wishEvents`.
        billingController.onScreenOpened(argument.source)
    }

    internal fun startCoversAnimation() {
        coversView?.run(AnimatedPackCoversView::stopRendering)
    }

    internal fun onRetryClick() {
        wishEvents.accept(PaywallState.Closed)
    }

    internal fun pauseCoversAnimation() {
        coversView?.run(AnimatedPackCoversView::saveAnimationOffset)
    }

    internal fun stopCoversAnimation() {
        coversView?.run(AnimatedPackCoversView::resumeRendering)
    }

    internal fun render(state: TrialState) {
        titleView.setText(state.content.title)
        benefitsBoldView.setText(state.content.benefitsBold)
        benefitsRegularView.setText(state.content.benefitsRegular)
        trialEnabledView.setText(state.content.switchText)
        buyButton.setText(state.content.buttonText)

        // The empty check makes the link build once: later renders with new content keep the first
        // privacy text and click handler.
        if (privacyPolicyView.text.isEmpty()) {
            // Substitutes the link into the template. For example, a template `"See %s"` and a
            // link `"<a href=x>policy</a>"` give the HTML passed to `setClickableHtml`, whose link
            // tap emits `Opened`.
            val rawText = String.format(state.content.privacyPolicy, state.content.privacyPolicyLink)
            privacyPolicyView.setClickableHtml(rawText) {
                wishEvents.accept(PaywallState.Opened)
            }
        }
        renderPrice(state)
    }

    private fun renderPrice(state: TrialState) {
        // With an empty price the shimmer keeps running and the details stay as laid out. With a
        // price of `"4.99"` and details `"then %s"`, the shimmer is stopped and hidden and `"then
        // 4.99"` is shown. Nothing here restores the shimmer afterwards.
        if (state.price.isNotEmpty()) {
            val priceMessage = state.content.priceDetails
            shimmerView.stopShimmer()
            shimmerView.visibility = View.GONE
            priceDetailsView.text = String.format(priceMessage, state.price)
            priceDetailsView.visibility = View.VISIBLE
        }
    }
}
