package app.presentation

/** Starts the activity that presents an ad (StartAdActivityContinuation). */
interface PresentationController {
    suspend fun startAdActivity(forceStart: Boolean)
}
