/*
 * FAQ activity that gives its base class a FaqAnalytics event sink. The sink wraps the component's
 * audio Analytics in an adapter. The sink is built lazily, so the component lookup happens on the
 * first createAnalyst call or presenter access.
 */
package com.dradario.layers.feature.onboarding.trial.ui

import analytics.Analytics
import app.component4.ComponentHolder
import app.di4.AppComponent
import faq.BaseFaqActivity as FaqActivity2
import app.faq.AnalyticsLogger
import app.faq.FaqAnalytics
import app.faq.FaqEventSink
import app.component3.ComponentInjector
import app.util.lazyUnsynchronized

class TrialFaqActivity : FaqActivity2(), ComponentHolder {

    override fun getComponentClass(): Class<*> = AppComponent::class.java
    /**
     * Returning presenter forces the lazy creation, which resolves AppComponent at that moment.
     */
    override fun createAnalyst(): FaqEventSink = presenter
    private val presenterLazy: Lazy<FaqAnalytics> = lazyUnsynchronized {
        FaqAnalytics(AnalyticsLoggerAdapter((ComponentInjector.getComponent(this) as AppComponent).audio))
    }
    val presenter: FaqAnalytics by presenterLazy

    /**
     * Maps both AnalyticsLogger calls onto the matching Analytics.logEvent overloads: one with
     * params, one without.
     */
    class AnalyticsLoggerAdapter(val analyst: Analytics) : AnalyticsLogger {
        override fun logEvent(event: String, params: Map<String, String>) {
            analyst.logEvent(event, params)
        }

        override fun logSimpleEvent(event: String) {
            analyst.logEvent(event)
        }
    }
}
