/*
 * Picks the consent dialog by fetching a JSON result from the environment's url on a worker
 * thread, waiting up to 6 s, and falling back to ConsentCountries when that yields nothing;
 * resolve blocks its caller throughout.
 */
package gdpr.consent

import com.dradario.gdpr.base.ConsentResultSerializable
import kotlinx.serialization.json.Json
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class ConsentResolver {

    fun resolve(consentEnvironment: ConsentEnvironment): ConsentDialog2 {
        val remoteResult = fetchConsentResult(consentEnvironment.url)
        return if (remoteResult != null) {
            // An unrecognised remote dialog name becomes GDPR through fromRemoteName.
            ConsentDialog2(DialogType.fromRemoteName(remoteResult.dialogType), remoteResult.minAge)
        } else {
            ConsentCountries.forCurrentLocale()
        }
    }

    private fun fetchConsentResult(url: String): ConsentResultSerializable? {
        val ft = FutureTask(ConsentFetcher(url))
        val executor = Executors.newSingleThreadExecutor()
        // Any failure, including the timeout, an HTTP error status or bad JSON, is printed and
        // turned into null; finally then cancels the task with interruption and shuts the new
        // executor down so its thread does not outlive the call.
        return try {
            executor.submit(ft)
            val timeoutMs = 6000L
            ft.get(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        } finally {
            ft.cancel(true)
            executor.shutdownNow()
        }
    }

    class ConsentFetcher(private val url: String) : Callable<ConsentResultSerializable?> {

        override fun call(): ConsentResultSerializable {
            val openConnection = URL(url).openConnection() as HttpURLConnection
            openConnection.requestMethod = "GET"
            // Connect and read each get 5 s, but the outer 6 s limit caps the total.
            val timeoutMs = 5000
            openConnection.connectTimeout = timeoutMs
            openConnection.readTimeout = timeoutMs
            val result = StringBuilder()
            BufferedReader(InputStreamReader(openConnection.inputStream)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
            }
            return Json.Default.decodeFromString(ConsentResultSerializable.serializer(), result.toString())
        }
    }
}
