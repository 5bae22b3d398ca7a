/*
 * Exposes named persisted values as typed holders, leaving how they are stored to subclasses
 * through four factory methods. Each property and lookup calls a factory on every access with a
 * fixed or id-based key, so reads and writes go to whatever the subclass binds to that key.
 */
package storage.limits

import gameevents.GameEvent
import gameevents.GameEventSource

abstract class LimitStorage {
    val appVersion: ValueHolder<Int> get() = createIntHolder("app_version")

    val initialAppVersionName: ValueHolder<String> get() =
        createStringHolder("initial_app_version_name")

    val userUuid: ValueHolder<String> get() =
        createStringHolder("user_uuid")

    val lastResetTime: ValueHolder<Long> get() =
        createTimestampHolder("last_app_reset_time_millis")

    fun getLimitActionTime(limitId: String): ValueHolder<Long> {
        return createLongHolder("limit_action_time_holder_$limitId")
    }

    fun getLimitCounter(limitId: String): ValueHolder<Int> = createIntHolder("limit_counter_$limitId")


    /**
     * Resolves the source to an event through obtain() and then uses that event's key.
     */
    fun getEventCounter(event: GameEventSource): ValueHolder<Int> =
        getEventCounter(event.obtain())

    /**
     * Shares the "limit_counter_" prefix with getLimitCounter, so an event id equal to a limit id
     * gives the same key and counter.
     */
    fun getEventCounter(event: GameEvent): ValueHolder<Int> {
        return createIntHolder("limit_counter_${event.id}")
    }

    abstract fun createIntHolder(holderName: String): ValueHolder<Int>

    abstract fun createLongHolder(holderName: String): ValueHolder<Long>

    abstract fun createTimestampHolder(holderName: String): ValueHolder<Long>

    abstract fun createStringHolder(holderName: String): ValueHolder<String>
}
