package app.packs.analytics2

import app.packs4.PackWish
import yv.e_2

/**
 * Common packs wish consumer.
 */
class PacksWishConsumer(
        private val commonPacksAnalytics: CommonPacksAnalytics
) : e_2<PackWish> {
  /**
   * Only OpenPack is tracked, always with source "packs_screen". Any other wish does nothing.
   */
  override fun accept(wish: PackWish) {
    when (wish) {
      is PackWish.OpenPack -> commonPacksAnalytics.trackPackEvent(
              wish.pack,
              wish.categoryName,
              "packs_screen"
      )

    }
  }
}
