package host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.Request
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Glide decodes on its own threads and hands each image to the main thread: runs the main looper
 * until no Glide request on a view under [roots] is still running (waiting for its size or
 * loading), for ten seconds at most.
 */
fun awaitGlideLoads(roots: List<View>) {
    repeat(100) {
        if (roots.none(::loading)) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

private fun loading(view: View): Boolean =
    (view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isRunning == true ||
        view is ViewGroup && (0 until view.childCount).any { loading(view.getChildAt(it)) }
