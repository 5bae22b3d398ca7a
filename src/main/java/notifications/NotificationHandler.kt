package notifications

import android.app.Application

/**
 * Handles the application's notifications, as ErrorAndToolsComponent hands it out.
 */
class NotificationHandler(
    private val application: Application
)
