/*
 * Converts a period's days to milliseconds and tests a period for null or all-zero.
 */
package app.billing2

import java.util.concurrent.TimeUnit

fun Period.daysInMillis() = TimeUnit.DAYS.toMillis(days.toLong())

fun Period?.isNullOrZero() = this == null || years == 0 && months == 0 && days == 0
