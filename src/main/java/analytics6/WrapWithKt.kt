/*
 * Passes this Analytics to the given factory and returns the result typed as T, so wrappers can be
 * chained.
 */
package analytics6

import analytics.Analytics

fun <T : Analytics> Analytics.wrapWith(wrapper: (Analytics) -> T) = wrapper(this)
