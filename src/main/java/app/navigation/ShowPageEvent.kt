package app.navigation

/**
 * The onboarding page event under the name the onboarding question handler uses.
 */
typealias ShowPageEvent = events.page.PageEvent
