package app.rateus.di

import app.rateus.RateUsAnalytics

/**
 * What the rate-us dialog takes from its parent component.
 */
interface RateUsComponent {
    val analytics: RateUsAnalytics
}
