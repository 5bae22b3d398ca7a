/*
 * Shows a promo banner image fetched through the promo dependencies' storage, racing the fetch
 * against a timeout. onCreate checks the intent extras and builds the views, each onStart starts a
 * fresh load, and onStop cancels both the subscription and the pending timeout, so the load
 * restarts when the screen returns. A tap on the image runs the campaign's registered strategy,
 * the close button and Back end as cancelled, and a failed or late load ends with the secondary
 * action.
 */
package com.dradario.custompromos.promos.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.ui.util2.enableImmersiveMode
import app.ui.util2.hasAllExtras
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import res.R
import promo.activity.OrientedPromoActivity
import promo2.StrategyRegistry

internal class BannerActivity : OrientedPromoActivity() {

    private var disposable: Disposable? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Read on every access; the !! throws if the extra is absent, so this relies on
     * hasRequiredParams having passed.
     */
    private val campaignId: String
        get() = intent.getStringExtra("campaignId")!!

    private fun logError(message: String) {
        Log.e("BannerActivity", message)
    }

    private fun logWarning(message: String) {
        Log.w("BannerActivity", message)
    }

    private fun closePromo() = finishCancelled()

    private fun loadBanner() {
        val url = intent.getStringExtra("imageUrl")!!
        // Whole seconds, converted for postDelayed below: 5 becomes 5000 ms, and 0 schedules the
        // timeout with no delay.
        val timeoutSeconds = intent.getIntExtra("timeoutSeconds", 0)
        val timeRunnable = Runnable {
            logWarning("Can't load image due to timeout. Url: $url. Timeout seconds: $timeoutSeconds")
            finishWithSecondaryAction()
        }
        // Stored so onStop can dispose it; because results are delivered on the main thread, the
        // success handler runs only after postDelayed has queued the timeout, so it can remove it.
        this.disposable = dependenciesSubject
            .flatMapSingle { promosDependencies -> promosDependencies.storage.getImage(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Cancels the timeout so a banner that has loaded is not closed later.
                handler.removeCallbacks(timeRunnable)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<ImageView>(R.id.imageView).setImageBitmap(it)
            }, {
                logError("Can't load image. Error: $it")
                finishWithSecondaryAction()
            })
        handler.postDelayed(timeRunnable, TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong()))
    }

    private fun setupViews() {
        setContentView(R.layout.activity_banner)
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            StrategyRegistry.getStrategy(campaignId).perform(this, ::finishWithPrimaryAction)
        }
        findViewById<ImageView>(R.id.buttonClose).setOnClickListener {
            closePromo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasRequiredParams()) {
            setupViews()
        } else {
            finishWithSecondaryAction()
        }
    }

    override fun onStart() {
        super.onStart()
        loadBanner()
    }

    override fun onStop() {
        super.onStop()
        disposable?.dispose()
        // The null token removes every pending callback and message on this handler, including the
        // timeout.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) enableImmersiveMode()
    }

    override fun onBackPressed() = finishCancelled()

    /**
     * The lambda receives a key found missing and logs it before onCreate takes the secondary
     * exit.
     */
    private fun hasRequiredParams() = intent.hasAllExtras(
        arrayOf(
            "campaignId",
            "imageUrl",
            "timeoutSeconds"
        )
    ) { paramKey ->
        logError("Can't find parameter with key '$paramKey' in intent. Closing promo.")
    }
}
