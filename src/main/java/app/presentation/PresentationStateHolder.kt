package app.presentation

/** Holds the state of the ad being presented and tells it as a status text (AdStateController). */
interface PresentationStateHolder {
    fun setAdState(adState: AdState)

    fun getPresentationStatus(): String
}
