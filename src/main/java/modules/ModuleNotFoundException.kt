package modules

import errors.ModuleException

/**
 * No module of the asked class is in the pipeline, or it has produced nothing yet.
 */
class ModuleNotFoundException(moduleClass: Class<*>) : ModuleException("Module not found: ${moduleClass.name}")
