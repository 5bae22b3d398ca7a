/*
 * Contract for reporting one pack event with its category and source strings.
 */
package analytics5

import pack.ui.RensaTroModel

interface AnalyticsSink {
    fun trackPackEvent(packModel: RensaTroModel, category: String, source: String)
}
