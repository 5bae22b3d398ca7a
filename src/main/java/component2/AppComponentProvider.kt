/*
 * Lets an implementing object expose the AppComponent that holds the app-wide services.
 */
package component2

interface AppComponentProvider {

    val component: AppComponent
}
