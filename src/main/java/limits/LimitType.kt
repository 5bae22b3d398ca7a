/*
 * The four kinds a Limit can have: impressions, accepts, declines or frequency.
 */
package limits

enum class LimitType {
    IMPRESSIONS, ACCEPTS, DECLINES, FREQUENCY
}
