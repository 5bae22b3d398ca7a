package navigation3

import navigation.Command

/**
 * Holds no data, so one shared instance serves every close request.
 */
object CloseScreenCommand : Command
