package app.loop.color

import android.content.Context
import app.util.lazyUnsynchronized
import res.ResourceIds
import java.util.Locale

/**
 * Each label is fetched and upper-cased on first read, then reused. The context stays referenced
 * for the lifetime of this object.
 */
internal class LoopLabels(context: Context) {

    val beatLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_beat)
            .toUpperCase(Locale.getDefault())
    }

    val bassLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_bass)
            .toUpperCase(Locale.getDefault())
    }

    val synthLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_synth)
            .toUpperCase(Locale.getDefault())
    }

    val vocalLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_vok)
            .toUpperCase(Locale.getDefault())
    }

    val fxLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_fx)
            .toUpperCase(Locale.getDefault())
    }

    val guitarLabel: String by lazyUnsynchronized {
        context.getString(ResourceIds.composition_loop_guitar)
            .toUpperCase(Locale.getDefault())
    }

}
