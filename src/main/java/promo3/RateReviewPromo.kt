/*
 * Runs the Play in-app review flow as a promo. show starts a 5 second timeout on the main looper
 * and requests review info. If the info arrives first, it cancels the timeout and launches the
 * flow, recording the start time. When the launch succeeds, the elapsed time decides the outcome:
 * one second or more succeeds, anything shorter fails. Every failure path goes through onError,
 * which calls fail and then logs the error.
 */
package promo3

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.promo.model.RateRequestPromo
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import logging.LogSink

class RateReviewPromo(
        config: RateRequestPromo,
        relatedCampaignId: String,
        private val logger: LogSink
) : BasePromoWithLogger<RateRequestPromo>(config,relatedCampaignId) {

    private var rateStartTime: Long? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun show(activity: Activity) {
        // The completion listener reads this flag to ignore a reply that comes after the timeout
        // has already failed the promo.
        var timedOut = false
        val timeout = Runnable {
            timedOut = true
            onError(IllegalStateException("Request review flow timeout"))
        }
        // The 5000 ms limit covers only the review info request; the launched flow itself is not
        // timed.
        mainHandler.postDelayed(timeout, 5000)

        val reviewManager = ReviewManagerFactory.create(activity)
        val reviewFlow = reviewManager.requestReviewFlow()
        reviewFlow.addOnCompleteListener {
            // The timeout has already reported a failure
            if (timedOut) return@addOnCompleteListener
            mainHandler.removeCallbacks(timeout)

            when {
                it.isSuccessful -> launchReviewFlow(activity, reviewManager, it.result)
                else -> {
                    onError(it.exception)
                }
            }
        }
    }

    private fun checkRateDuration() {
        // A flow that closed in under a second is treated as not shown
        val shown = rateStartTime
                ?.let { shownTimeStamp -> System.currentTimeMillis() - shownTimeStamp }
                ?.also { duration -> logger.debug("RateRequestNativePromo", "Native rate show duration - $duration ms") }
                ?.run { this >= 1000 }
                ?: false

        // A missing start time yields false. For example, a 400 ms duration fails, while 1500 ms
        // succeeds.
        if (shown) {
            succeed()
        } else {
            onError(IllegalStateException("Native rate wasn't shown"))
        }
    }

    /**
     * The error can be null when the completed task carries no exception; it is still logged after
     * fail.
     */
    private fun onError(error: Throwable?) {
        fail()
        logger.exception("RateRequestNativePromo", error)
    }

    private fun launchReviewFlow(activity: Activity, reviewManager: ReviewManager, reviewInfo: ReviewInfo) {
        // The start time is set just before launching, so checkRateDuration measures only the
        // visible flow.
        this.rateStartTime = System.currentTimeMillis()
        reviewManager
                .launchReviewFlow(activity, reviewInfo)
                .addOnSuccessListener { checkRateDuration() }
                .addOnFailureListener(::onError)
    }

    companion object
}
