/*
 * Pairs a LoopModel with the row and column where it sits.
 */
package app.loop.model

data class SavedLoopModel(
  val rowNumber: Int,
  val columnNumber: Int,
  val model: LoopModel
)
