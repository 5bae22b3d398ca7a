/*
 * Exposes an Analytics instance through which survey tracking logs its events.
 */
package usersurvey

import analytics.Analytics

interface AnalystProvider {

    val audio: Analytics
}
