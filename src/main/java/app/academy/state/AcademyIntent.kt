/*
 * User requests: open a pack by id, close, or forward an AcademyWish.
 */
package app.academy.state

sealed class AcademyIntent {
  class OpenPack(val packId: Long) : AcademyIntent()
  object Close : AcademyIntent()
  class SubmitWish(val wish: AcademyWish) : AcademyIntent()
}
