package packs

/**
 * The packs screen's component, app.di.component.ScreenComponent, under the name PacksFragment
 * gives it.
 */
typealias ScreenComponent = app.di.component.ScreenComponent
