package app.di

import app.rateus.RateUsAnalytics

/**
 * What the rate-us dialog takes from its component: the analytics of the rating prompt.
 */
interface RateUsComponent {
    val analytics: RateUsAnalytics
}
