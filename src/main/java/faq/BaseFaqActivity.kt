/*
 * The store link comes from the start intent, falling back to the subscriptions page. Tapping a
 * tab view swaps the text of the single answer view. A local flag remembers the last tapped tab,
 * so a link tap reports the matching analytics event. open and start are one entry point that
 * launches the given subclass with the link under EXTRA_URL.
 */
package faq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.faq.FaqEventSink
import resources.R

/**
 * The subscription FAQ: two tabs, managing and cancelling a subscription, each with its answer
 * and a link to the store's subscriptions page. Subclasses give the analytics sink.
 */
abstract class BaseFaqActivity : AppCompatActivity() {

    /**
     * This is assigned from createAnalyst in onCreate before any click listener exists, so the
     * listeners never see it unset.
     */
    private lateinit var analyst: FaqEventSink

    abstract fun createAnalyst(): FaqEventSink

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        analyst = createAnalyst()
        val answer = findViewById<TextView>(R.id.tv_faq_answer)
        val link = findViewById<TextView>(R.id.tv_faq_link)
        // This is not saved in state. After recreation the screen is back on the manage tab, which
        // matches the answer text set below.
        var cancelTab = false
        findViewById<TextView>(R.id.tv_faq_tab_manage).setOnClickListener {
            analyst.onManageSubsTabTapped()
            cancelTab = false
            answer.setText(R.string.faq_manage_subscription_answer)
        }
        findViewById<TextView>(R.id.tv_faq_tab_cancel).setOnClickListener {
            analyst.onCancelSubsTabTapped()
            cancelTab = true
            answer.setText(R.string.faq_cancel_subscription_answer)
        }
        link.setOnClickListener {
            if (cancelTab) analyst.onCancelSubsLinkTapped() else analyst.onManageSubsLinkTapped()
            // The url comes from the extra written by open, or the subscriptions page when the
            // extra is absent.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_URL) ?: SUBSCRIPTIONS_URL)))
        }
        findViewById<TextView>(R.id.iv_faq_close).setOnClickListener { finish() }
        answer.setText(R.string.faq_manage_subscription_answer)
        // Opening is logged only on the first creation, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            analyst.onFaqOpened()
        }
    }

    companion object {
        private const val SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
        private const val EXTRA_URL = "extra_faq_url"

        /** Opens the FAQ screen [activityClass] for [url]; [finishCaller] also closes [activity]. */
        fun open(activity: Activity, url: String, activityClass: Class<out BaseFaqActivity>, finishCaller: Boolean) {
            activity.startActivity(Intent(activity, activityClass).putExtra(EXTRA_URL, url))
            // The caller is finished after startActivity, so it closes while the FAQ opens.
            if (finishCaller) activity.finish()
        }

        fun start(activity: Activity, url: String, activityClass: Class<out BaseFaqActivity>, finishCaller: Boolean) =
            open(activity, url, activityClass, finishCaller)
    }
}
