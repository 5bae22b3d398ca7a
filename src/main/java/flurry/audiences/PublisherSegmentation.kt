package flurry.audiences

import com.yahoo.ads.Logger
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPublisherSegmentation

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
            logger.d("Invoking Flurry segmentation publisher data fetch")
            FlurryPublisherSegmentation.fetch()
        } catch (e: Exception) {
            logger.e("Unable to get publisher segmentation data from Flurry Analytics", e)
        }
    }

    /**
     * @return the publisher data from Flurry Analytics, or null if Flurry Analytics is not initialized.
     */
    fun getPublisherData(): Map<String, String>? {
        // Returns null without calling j_2.i() whenever b_2.e() is false.
        if (!FlurryAgent.isSessionActive()) {
            logger.e("Flurry Analytics must be initialized to get publisher data")
            return null
        }
        return FlurryPublisherSegmentation.getPublisherData()
    }
}
