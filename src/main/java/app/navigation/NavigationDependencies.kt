package app.navigation

/**
 * The navigation dependencies the root component (app.component2.AppComponent) stands for; the
 * component's other dependency interfaces carry the members.
 */
interface NavigationDependencies
