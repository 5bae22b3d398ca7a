/*
 * Records an analytics event for a pack under a category and source.
 */
package talvotor

import pack.ui.RensaTroModel

interface CommonTalvoTor {

    fun trackPackEvent(
            packModel: RensaTroModel,
            category: String,
            source: String
    )
}
