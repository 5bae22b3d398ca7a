/*
 * Contract for turning an event and its parameters into an Android Bundle.
 */
package analytics2

import android.os.Bundle

interface BundleMapper {

    fun map(event: String, params: Map<String, String>?): Bundle?
}
