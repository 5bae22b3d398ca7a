package promos

import android.app.Application
import android.os.Looper
import app.config2.LoadTrigger
import app.config3.ConfigManager
import app.privatra.LanviTecSender
import billing.ResourceCache
import com.sun.net.httpserver.HttpServer
import configserver.ConfigServer
import events.EventSink
import java.io.File
import java.nio.file.Files
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The config server's replacement on a free port, serving a copy of stubs/configserver (its links
 * moved to that port), and the app's config manager as ActivityComponent builds it.
 */
internal class PromoServer {
    private val dir = Files.createTempDirectory("configserver")
    private val server: HttpServer = ConfigServer.start(dir.resolve("promos.json"), 0)
    val url = "http://127.0.0.1:${server.address.port}/promos/config"

    init {
        File("stubs/configserver").copyRecursively(dir.toFile())
        val json = File("stubs/configserver/promos.json").readText()
        dir.resolve("promos.json").toFile().writeText(json.replace("127.0.0.1:8089", "127.0.0.1:${server.address.port}"))
    }

    fun stop() = server.stop(0)
}

/** The analytics events the promo code sends, as "name {params}". */
internal open class Events : EventSink {
    val sent = mutableListOf<String>()
    override fun sendEvent(eventName: String, eventParams: Map<String, String>) {
        synchronized(sent) { sent += "$eventName $eventParams" }
    }
}

internal val app: Application get() = RuntimeEnvironment.getApplication()

internal fun configManager(url: String, events: EventSink = Events()) = ConfigManager(
    context = app,
    configUrl = url,
    analyticsSender = events,
    billingController = object : ResourceCache { override val isSubscribed = false },
    lanviTec = LanviTecSender(app),
    loadConfigBehaviour = LoadTrigger.IMMEDIATELY
)

/** Runs the main looper, giving the app's background threads time, until [done] holds. */
internal fun <T> settle(done: () -> T?): T {
    repeat(200) {
        done()?.let { return it }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
    return checkNotNull(done()) { "nothing came" }
}
