package app.settings

/**
 * The settings dependencies the root component (app.component2.AppComponent) stands for; the
 * component's other dependency interfaces carry the members.
 */
interface SettingsDependencies
