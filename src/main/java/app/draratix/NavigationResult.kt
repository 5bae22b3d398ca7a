package app.draratix

/**
 * Result of evaluating if a webpage is allowed to navigate to a specific URL
 */
sealed class NavigationResult(val value: String) {

    object NavigationAllowed: NavigationResult("NAVIGATION_ALLOWED")

    object NavigationBlocked: NavigationResult("NAVIGATION_BLOCKED")

    /**
     * The redirect carries its target url, while value is the same string for every redirect.
     */
    class NavigationRedirected(val url: String): NavigationResult("NAVIGATION_REDIRECTED")

    object OpenOutsideApplication: NavigationResult("OPEN_OUTSIDE_APPLICATION")

}
