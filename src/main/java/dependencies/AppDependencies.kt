package dependencies

/**
 * The splash's component, app.di5.AppDependencies, under the name SplashFragment gives it.
 */
internal typealias AppDependencies = app.di5.AppDependencies
