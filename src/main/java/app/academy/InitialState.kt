package app.academy

import app.loop.model.SavedLoopModel

/**
 * rowsCount is stored as given, with no range check here.
 */
data class InitialState(
    val savedLoops: List<SavedLoopModel>,
    val rowsCount: Int,
    /**
     * Flag indicating whether the first tip should be shown
     */
    val shouldShowFirstTip: Boolean,
    /**
     * Flag indicating whether the academy tip should be shown
     */
    val shouldShowAcademyTip: Boolean
)
