/*
 * Declares callbacks for a product's download lifecycle (started, finished, failed with a reason
 * string) and playback lifecycle (started, finished, stopped), each carrying a source string and
 * optional extra parameters, plus a clear call.
 */
package analytics

import app.billing2.Product

interface ProductEventListener {
    fun clear()
    fun onDownloadStarted(product: Product, source: String, extraParams: Map<String, String>?
    )
    fun onDownloadFinished(product: Product, source: String, extraParams: Map<String, String>?)
    fun onDownloadFailed(product: Product, source: String, failReason: String,
        extraParams: Map<String, String>?
    )
    fun onPlayStarted(product: Product, source: String, extraParams: Map<String, String>?)
    fun onPlayFinished(product: Product, source: String, extraParams: Map<String, String>?)
    fun onPlayStopped(product: Product, source: String, extraParams: Map<String, String>?)
}
