package ads.events

import android.content.Context
import android.widget.FrameLayout

/**
 * The view a loaded banner ad is shown in.
 */
open class BannerView(context: Context) : FrameLayout(context)
