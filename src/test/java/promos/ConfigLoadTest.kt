package promos

import android.app.Application
import com.dradario.custompromos.loader.ConfigResponse.Source
import etag.EtagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The config is posted for, parsed and stored with its ETag; the next start sends the ETag
 * and keeps the stored config on 304; with the server down the stored config, and on a first start
 * the bundled one, is used. Each load is a new ConfigManager, as on each start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigLoadTest {

    private fun load(url: String, events: Events = Events()) =
        configManager(url, events).load().test().let { loads ->
            settle { loads.values().firstOrNull() }.also { assertTrue(it.wasConfigLoadedAndParsed) }.configSource
        }

    @Test
    fun loadsStoresRevalidatesAndFallsBack() {
        val server = PromoServer()
        val events = Events()
        assertEquals(Source.NETWORK, load(server.url, events))
        assertTrue(EtagStore(app).hasEtag("en"))
        assertEquals(setOf("config_load_started {}", "config_load_finished {}", "config_loaded {source=network}", "config_first_load {}"),
            events.sent.toSet())

        val next = Events()
        assertEquals(Source.CACHE, load(server.url, next))
        assertTrue(next.sent[1], next.sent[1].startsWith("config_load_finished {reason=") && "Error code: 304" in next.sent[1])

        server.stop()
        assertEquals(Source.CACHE, load(server.url))
        app.cacheDir.deleteRecursively()
        assertEquals(Source.DEFAULT, load(server.url))
    }
}
