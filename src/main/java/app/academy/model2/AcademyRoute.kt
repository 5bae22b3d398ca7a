/*
 * Lists the navigation targets: opening a level or a pack, showing a pack's detail, or forwarding
 * a LevelState wish.
 */
package app.academy.model2

sealed class AcademyRoute {
    class OpenLevel(val level: Int): AcademyRoute()
    class WishRoute(val wish: LevelState): AcademyRoute()
    class PackDetail(val packId: Long): AcademyRoute()
    class OpenPack(val packId: Long): AcademyRoute()
}
