package flurry.audiences

import com.yahoo.ads.Logger
import m7.b_2
import m7.j_2

object PublisherSegmentation {
    private val logger: Logger =
        Logger.getInstance(PublisherSegmentation::class.java)

    /**
     * Fetch publisher segmentation data from Flurry Analytics SDK.
     */
    fun fetchPublisherData() {
        // Any Exception from the fetch is logged and swallowed, so a scheduled caller keeps
        // running and reschedules itself.
        try {
            logger.a("Invoking Flurry segmentation publisher data fetch")
            j_2.h()
        } catch (e: Exception) {
            logger.d("Unable to get publisher segmentation data from Flurry Analytics", e)
        }
    }

    /**
     * @return the publisher data from Flurry Analytics, or null if Flurry Analytics is not initialized.
     */
    fun getPublisherData(): Map<String, String>? {
        // Returns null without calling j_2.i() whenever b_2.e() is false.
        if (!b_2.e()) {
            logger.c("Flurry Analytics must be initialized to get publisher data")
            return null
        }
        return j_2.i()
    }
}
