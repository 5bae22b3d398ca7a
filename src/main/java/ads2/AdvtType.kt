/*
 * Ad formats, each with a string name. Interstitial and rewarded count as full-screen; only
 * interstitial counts as interstitial.
 */
package ads2

enum class AdvtType(val typeName: String) {
    BANNER("banner"),
    REWARDED_VIDEO("rewarded"),
    INTERSTITIAL("interstitial"),
    ;

    fun isFullScreen() =
        when (this) {
            INTERSTITIAL, REWARDED_VIDEO -> true
            else -> false
        }

    fun isInterstitial() =
        when (this) {
            INTERSTITIAL -> true
            else -> false
        }
}
