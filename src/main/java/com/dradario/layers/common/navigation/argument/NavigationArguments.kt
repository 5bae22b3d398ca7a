package com.dradario.layers.common.navigation.argument

import academy.model.CategoryInfo
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import academy.model.PackProgress

/**
 * The screens' navigation arguments under the names the fragments read them by; each is the model
 * its screen object hands to newInstance.
 */
typealias AcademyNavigationArgument = PackArgument
typealias AcademyCongratulationsNavigationArgument = PackProgress
typealias AcademyCompositionNavigationArgument = PackInfo
typealias CompositionNavigationArgument = PackLaunchArgument
typealias RenreFenNavigationArgument = CategoryInfo
