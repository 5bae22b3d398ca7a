package app.session

/** Current session number. */
@JvmInline
value class SessionNumber(val number: Int)
