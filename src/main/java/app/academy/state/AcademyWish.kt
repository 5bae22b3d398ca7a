/*
 * Actions wrapped by AcademyIntent.SubmitWish: dismiss, scroll to a position, or two
 * pack-and-category wishes.
 */
package app.academy.state

sealed class AcademyWish {
  object Dismiss : AcademyWish()
  class ScrollToPosition(val position: Int) : AcademyWish()

  class SelectPackWish(
    val packId: Long,
    val categoryName: String
  ) : AcademyWish()

  class NorneFenWish(
    val packId: Long,
    val categoryName: String
  ) : AcademyWish()
}
