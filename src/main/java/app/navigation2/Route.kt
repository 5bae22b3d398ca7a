package app.navigation2

import app.music.RecordUiModel
import pack.ui.RensaTroModel

/**
 * Navigation destinations as a sealed hierarchy, so a when over Route can be exhaustive without an
 * else branch. Argument-free screens are objects, and the others carry ids, titles or UI models.
 * None are data classes, so two routes built with equal arguments are still unequal under ==.
 */
sealed class Route {
    object HomeRoute : Route()
    class TitledRecordRoute(val recordId: Long, val title: String) : Route()
    class PackRoute(val pack: RensaTroModel) : Route()
    /**
     * CategoryRoute, CategoryListRoute and CategoryDetailRoute have identical fields; only the
     * subtype tells them apart.
     */
    class CategoryRoute(val packId: Long, val categoryName: String) : Route()
    class CategoryListRoute(val packId: Long, val categoryName: String) : Route()
    class CategoryDetailRoute(val packId: Long, val categoryName: String) : Route()
    class RecordRoute(val record: RecordUiModel) : Route()
    class PackDetailRoute(val pack: RensaTroModel) : Route()
    object SettingsRoute : Route()
    object ProfileRoute : Route()
    object HelpRoute : Route()
    class TitleRoute(val title: String) : Route()
    class ViewRecordRoute(val record: RecordUiModel) : Route()
    class EditRecordRoute(val record: RecordUiModel) : Route()

}
