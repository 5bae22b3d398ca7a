package migration

/**
 * Where the first stored session number comes from when the session store is created.
 */
sealed class SessionNumberMigrationStrategy {
    /** No earlier count is carried over. */
    object Disabled : SessionNumberMigrationStrategy()

    /** The count kept by the earlier session store is carried over. */
    object Legacy : SessionNumberMigrationStrategy()

    /** The given number is the starting count. */
    data class Preset(val sessionNumber: Int) : SessionNumberMigrationStrategy()
}
