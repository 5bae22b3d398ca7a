package navigation

import academy.model.AcademyScreenArgument

/**
 * The trial screen's navigation argument under the name BaseTrialFragment reads it by: the model
 * BaseTrialScreen hands to newInstance.
 */
typealias TrialNavigationArgument = AcademyScreenArgument
