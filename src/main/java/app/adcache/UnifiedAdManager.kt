/*
 * Caches ad sessions per placement id and hands them out oldest first. fetchAds registers a job
 * and runAdRequest asks the SDK for ads using the stored placement config. The first SDK answer
 * resumes the request, and later answers are relaunched separately. Each returned session is added
 * to its job, has its assets loaded, and is cached if the load succeeds. completeRequest calls
 * onComplete once the job's final response has arrived and no session is still loading. The job
 * map is a plain HashMap, so it is only read or changed in code running on the single-thread
 * executor dispatcher.
 */
package app.adcache

import android.content.Context
import com.yahoo.ads.YASAds
import com.yahoo.ads.AdAdapter
import com.yahoo.ads.Logger
import com.yahoo.ads.AdSession
import com.yahoo.ads.RequestMetadata
import com.yahoo.ads.ErrorInfo
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
object UnifiedAdManager {
    private val cachedAds: ConcurrentHashMap<String, CopyOnWriteArrayList<CachedAd>> = ConcurrentHashMap<String, CopyOnWriteArrayList<CachedAd>>()
    /**
     * One thread backs `scope`, so code switched onto it runs in sequence and never runs in
     * parallel.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val scope = executor.asCoroutineDispatcher()
    private val logger: Logger = Logger.getInstance(UnifiedAdManager::class.java)
    private val TAG: String = UnifiedAdManager::class.java.simpleName

    /**
     * Keyed by AdRequestJob.requestId, and touched only from code running on `scope`.
     */
    private val adRequestJobs: HashMap<UUID, AdRequestJob> = hashMapOf()
    private val placementConfigs: ConcurrentHashMap<String, AdRequestBase> = ConcurrentHashMap<String, AdRequestBase>()

    @JvmStatic
    fun fetchAds(context: Context, placementId: String, onComplete: (ErrorInfo?) -> Unit) {
        // Returns at once; the result arrives later through onComplete.
        CoroutineScope(scope).launch {
            val job = AdRequestJob(placementId, onComplete)
            adRequestJobs[job.requestId] = job
            runAdRequest(context, job)
        }
    }

    @JvmStatic
    fun pollCachedAd(placementId: String): AdSession? {
        var selectedAd: AdSession? = null
        // The lock keeps addToCache from adding to a list while this block empties it and drops it
        // from the map, which would lose that ad.
        synchronized(cachedAds) { cachedAds[placementId]?.let{ list ->
            while(!list.isEmpty() && selectedAd == null) {
                // Takes the oldest ad and drops expired ones. For example, [expired, fresh, fresh]
                // returns the second ad and leaves one in the list.
                val cachedAd = list.removeAt(0)
                if (isAdFresh(cachedAd)) {
                    selectedAd = cachedAd.adSession
                } else {
                    logger.d("Ad in cache expired for placementId: $placementId")
                }
            }
            // Drops the empty list so that addToCache makes a new one next time.
            if (list.isEmpty()) {
                cachedAds.remove(placementId)
            }
        } }
        if (selectedAd == null) {
            logger.i("No ads in cache for placementId: $placementId")
        }
        return selectedAd
    }

    @JvmStatic
    fun getPlacementConfig(placementId: String) = if (placementId.isBlank()) {
        null
    } else {
        placementConfigs[placementId]
    }

    @JvmStatic
    fun setPlacementConfig(placementId: String, placementConfig: AdRequestBase) = if (placementId.isBlank()) {
        false
    } else {
        placementConfigs[placementId] = placementConfig
        true
    }

    /*
     * Add an ad to the cache
     */
    suspend fun addToCache(placementId: String, adSession: AdSession, placementConfig: AdRequestBase) = withContext(scope) {
        logger.d("addToCache")
        synchronized(cachedAds) {
        // Makes and stores the placement's list on the first add.
        val list = cachedAds[placementId] ?: CopyOnWriteArrayList<CachedAd>().also { cachedAds[placementId] = it }

        // Create a CachedAd object with the adSession and the expiration time from the placement configuration
        val cachedAd = CachedAd(adSession, placementConfig.getTimeoutMillis())

        // Add the new CachedAd to the list
        list.add(cachedAd)
        }
    }

    /*
     * Signal to the calling functions that all requests are done and complete the request
     */
    suspend fun completeRequest(id: UUID, adSession: AdSession?, errorInfo: ErrorInfo?) = withContext(scope) {
        logger.d("completeRequest")
        // Calls for a job that has already finished find nothing and are only logged.
        adRequestJobs[id]?.let { job ->
            adSession?.let { job.adSessions.remove(it) }
            // Completion waits until the final SDK response has arrived and no session is still
            // loading. retryCount counts successful loads, so an error is passed on only when no
            // load succeeded. For example, with two sessions where the first loads and the second
            // fails, onComplete gets null.
            if (job.adSessions.isEmpty() && job.completed) {
                if (errorInfo != null && job.retryCount == 0) {
                    job.onComplete(errorInfo)
                } else {
                    job.onComplete(null)
                }
                // Removing the job makes any later call for this id do nothing.
                adRequestJobs.remove(id)
            }
        } ?: run { logger.d("Could not find an active ad request job for id = $id") }
    }

    /*
     * Request ads for the placement of the given job
     */
    suspend fun runAdRequest(context: Context, adRequestJob: AdRequestJob) = withContext(Dispatchers.IO) {
        getPlacementConfig(adRequestJob.placementId)?.let { placementConfig ->
            val adResponse = try {
                requestAds(context,
                    placementConfig.getRequestorClass(),
                    placementConfig.getRequestMetadata()) { laterResponse ->
                    CoroutineScope(scope).launch {
                        // Later responses run on `scope` like the first, so they go through the
                        // same job bookkeeping.
                        handleAdRequestResult(context, laterResponse, placementConfig, adRequestJob.requestId)
                    }
                }
            } catch (e: CancellationException) {
                // A cancelled request becomes a final failure response with code -2, so the job
                // still completes.
                AdResponse(null,
                    ErrorInfo(TAG,
                        "Ad request was canceled",
                        -2),
                    true)
            }
            handleAdRequestResult(context, adResponse, placementConfig, adRequestJob.requestId)
            return@withContext
        }

        logger.e("No placement configuration found for id = ${adRequestJob.placementId}")
        // Runs on `scope` because the job map may only be touched there, and the job is removed
        // before the caller is told.
        CoroutineScope(scope).launch {
            adRequestJobs.remove(adRequestJob.requestId)
            adRequestJob.onComplete(ErrorInfo(
                TAG,
                "No placement configuration found for id = ${adRequestJob.placementId}",
                -1
            ))
        }
    }

    suspend fun handleAdRequestResult(context: Context, adResponse: AdResponse, placementConfig: AdRequestBase, id: UUID) = withContext(scope) {
        logger.d("handleAdRequestResult")
        adRequestJobs[id]?.let { adRequestJob ->
            if (!adRequestJob.completed) {
                adRequestJob.completed = adResponse.complete
            }
            val adSession = adResponse.adSession
            // A failed or empty response ends the job only if it is final and nothing is loading.
            // Otherwise a pending loadAd's completeRequest finishes it.
            if (adSession == null || adResponse.errorInfo != null) {
                if (adRequestJob.adSessions.isEmpty() && adResponse.complete) {
                    completeRequest(adRequestJob.requestId, null, adResponse.errorInfo)
                }
                return@withContext
            }
            // The session is registered before loading so that completeRequest can tell when all
            // loads have reported.
            adRequestJob.adSessions.add(adSession)
            // A session without an adapter is removed from the job again
            adSession.getAdAdapter()?.let { adAdapter: AdAdapter ->
                loadAd(context, adRequestJob, adSession, placementConfig, adAdapter)
            } ?: completeRequest(adRequestJob.requestId, adSession, null)
        } ?: run { logger.d("Could not find an active ad request job for id = $id") }
    }

    /*
        returns true if the cached ad is fresh
     */
    fun isAdFresh(cachedAd: CachedAd): Boolean {
        // An expiration time of 0 means the ad never expires
        return (cachedAd.adSession.getExpirationTime() == 0L
                 || System.currentTimeMillis() < cachedAd.adSession.getExpirationTime())
    }

    /*
     * Asset loading for the given ad
     */
    suspend fun loadAssets(context: Context, adAdapter: AdAdapter, timeout: Int): ErrorInfo? = suspendCancellableCoroutine { continuation ->
        adAdapter.load(context, timeout) { errorInfo: ErrorInfo? ->
            try {
                // A load callback that arrives after cancellation is ignored rather than resuming
                // twice.
                if (continuation.isActive) {
                    continuation.resume(errorInfo)
                }
            } catch (e: Exception) {
                logger.e("Error calling resume in loadAssets, ", e)
            }
        }
    }

    suspend fun loadAd(context: Context, adRequestJob: AdRequestJob, adSession: AdSession, placementConfig: AdRequestBase, adAdapter: AdAdapter) = withContext(Dispatchers.IO) {
        logger.d("Loading assets for ad")
        val errorInfo= try {
            // The placement's timeout is a Long here and is cut to an Int for the adapter.
            loadAssets(context, adAdapter, placementConfig.getTimeoutMillis().toInt())
        } catch (e: CancellationException) {
            ErrorInfo(TAG,
                "Load assets canceled",
                -2)
        }
        logger.d("load ad complete")
        if (errorInfo == null) {
            // Counts successful loads; completeRequest uses it to decide whether to report an
            // error.
            adRequestJob.retryCount += 1
            addToCache(adRequestJob.placementId, adSession, placementConfig)
        }
        // Runs whether or not the load succeeded, so the session always leaves job.adSessions.
        completeRequest(adRequestJob.requestId, adSession, errorInfo)
    }

    /**
     * The first response resumes the caller; the SDK may answer again until a response is marked
     * complete, and each later one goes to onLaterResponse.
     */
    suspend fun requestAds(context: Context, requestorClass: Class<*>, requestMetadata: RequestMetadata, onLaterResponse: (AdResponse) -> Unit): AdResponse = suspendCancellableCoroutine { continuation ->
        YASAds.requestAds(
            context,
            requestorClass,
            requestMetadata,
            10000
        ) { adSession, errorInfo, complete ->
            try {
                // If the request was cancelled before any answer, every answer goes to
                // onLaterResponse.
                if (continuation.isActive) {
                    continuation.resume(AdResponse(adSession, errorInfo, complete))
                } else {
                    onLaterResponse(AdResponse(adSession, errorInfo, complete))
                }
            } catch (e: Exception) {
                logger.e("Error calling resume in requestAds, ", e)
            }
        }
    }

    /*
     * Class definitions
     */
    class CachedAd(val adSession: AdSession) {
        /**
         * Sets the session's TTL from the placement timeout; the primary constructor leaves the
         * session unchanged.
         */
        constructor(adSession: AdSession, expirationTime: Long) : this(adSession) {
            adSession.setTTL(expirationTime)
        }
    }

    /**
     * Holds the shared state for one fetchAds call. Only placementId and onComplete are part of
     * its data-class equality, so requestId is not.
     */
    data class AdRequestJob(val placementId: String,
                                    val onComplete: (ErrorInfo?) -> Unit) {
        var retryCount = 0
        /**
         * Set once a response marked complete arrives.
         */
        var completed = false
        val requestId: UUID = UUID.randomUUID()
        /**
         * Sessions whose asset load has not yet reported back to completeRequest.
         */
        val adSessions: CopyOnWriteArraySet<AdSession> = CopyOnWriteArraySet<AdSession>()
    }

    /**
     * `complete` marks the SDK's last response for the request.
     */
    data class AdResponse(val adSession: AdSession?, val errorInfo: ErrorInfo?, val complete: Boolean)

}
