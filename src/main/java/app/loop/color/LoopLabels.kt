/*
 * Provides the loop category labels as uppercase strings from string resources. Each label is
 * resolved on its first read through lazyUnsynchronized and then reused, so it keeps the resources
 * and locale that were in effect at that first read.
 */
package app.loop.color

import android.content.Context
import app.util.lazyUnsynchronized
import res.ResourceIds
import java.util.Locale

class LoopLabels(context: Context) {

    val beatLabel: String by lazyUnsynchronized {
        // Uppercasing uses the default locale at the first read, not at construction.
        context.getString(ResourceIds.composition_loop_beat)
            .uppercase(Locale.getDefault())
    }

    val bassLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_bass)
            .uppercase(Locale.getDefault())
    }

    val synthLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_synth)
            .uppercase(Locale.getDefault())
    }

    val vocalLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_vok)
            .uppercase(Locale.getDefault())
    }

    val fxLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_fx)
            .uppercase(Locale.getDefault())
    }

    val guitarLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_guitar)
            .uppercase(Locale.getDefault())
    }

}
