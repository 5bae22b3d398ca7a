/*
 * Supplies the FAQ screen's event sink: a lazily built FaqAnalytics that wraps an adapter
 * forwarding log calls to the Analytics instance taken from TrialComponent.
 */
package com.dradario.layers.feature.settings.ui

import analytics.Analytics
import app.component4.ComponentHolder
import faq.BaseFaqActivity
import app.faq.AnalyticsLogger
import app.faq.FaqAnalytics
import app.faq.FaqEventSink
import app.component3.ComponentInjector
import lorlanex.TrialComponent
import app.util.lazyUnsynchronized

class FaqActivity : BaseFaqActivity(), ComponentHolder {

    override fun getComponentClass(): Class<out Any?> = TrialComponent::class.java

    val viewModel: FaqAnalytics by lazyUnsynchronized {
        FaqAnalytics(
            AnalyticsEventSender(
                ComponentInjector.componentOf<TrialComponent>(this).audio
            )
        )
    }

    /**
     * Returns the same lazy instance on every call, so all callers share one adapter.
     */
    override fun createAnalyst(): FaqEventSink = viewModel

    class AnalyticsEventSender(
        private val analyst: Analytics
    ) : AnalyticsLogger {
        override fun logEvent(event: String, params: Map<String, String>) {
            analyst.logEvent(event, params)
        }

        /**
         * Calls without parameters use the single-argument logEvent.
         */
        override fun logSimpleEvent(event: String) {
            analyst.logEvent(event)
        }
    }
}
