package tracking

import android.app.Application
import eventhandler.CommonEventHandler
import kotlinx.coroutines.MainScope

/**
 * Installs the app's common events handler: the installed one is the handler the rest of the
 * graph hands events to, with its handlers registered on the application; with
 * [Config.collectEvents] it starts taking the handler's own event stream (the session numbers) on
 * the main thread.
 */
object TrackerSetup {

    class Config(val collectEvents: Boolean)

    lateinit var installed: CommonEventHandler
        private set

    fun install(handler: CommonEventHandler, application: Application, config: Config) {
        installed = handler
        handler.registerHandlers(application)
        if (config.collectEvents) handler.collect(MainScope())
    }
}
