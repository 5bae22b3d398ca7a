/*
 * Forwards only OpenPack routes to analytics, passing the pack, its category name and the fixed
 * source "packs_screen"; every other route is ignored.
 */
package app.packs.analytics2

import app.packs4.PackRoute as PackWish
import io.reactivex.functions.Consumer

/**
 * Common packs wish consumer.
 */
class PacksWishConsumer(
        private val commonPacksAnalytics: CommonPacksAnalytics
) : Consumer<PackWish> {
  override fun accept(wish: PackWish) {
    when (wish) {
      is PackWish.OpenPack -> commonPacksAnalytics.trackPackEvent(
              wish.pack,
              wish.categoryName,
              "packs_screen"
      )
      else -> Unit
    }
  }
}
