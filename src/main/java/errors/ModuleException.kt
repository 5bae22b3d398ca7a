package errors

/**
 * A failure of the config module pipeline.
 */
open class ModuleException(message: String, cause: Throwable? = null) : Exception(message, cause)
