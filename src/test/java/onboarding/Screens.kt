/*
 * These helpers share one view walk: views lists visible views depth first, and texts and tap
 * build on it. fragments walks the fragment tree in the same nested way.
 */
package onboarding

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.Shadows.shadowOf

/** What the onboarding tests do on a screen, as a user would. */
object Screens {

    fun settleUntil(what: String, condition: () -> Boolean) = host.settleUntil(what, condition)

    /**
     * A view that is not VISIBLE hides its whole subtree, so nothing below it is listed.
     */
    fun views(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(root: View) = views(root).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }

    /** Taps the view showing [text] (or described by it), or the link of that text inside a text. */
    fun tap(root: View, text: String) {
        val shown = views(root)
        // The first exact text or description match wins. The click goes to the nearest clickable
        // view up its parent chain, and throws if none is clickable.
        shown.firstOrNull { (it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text }
            ?.let { view -> generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick() }
            ?: shown.filterIsInstance<TextView>().first { it.text.contains(text) }.let { view ->
                val spanned = view.text as Spanned
                // The span is looked up at the text's first occurrence, and single() throws unless
                // exactly one clickable span covers that point.
                val at = spanned.indexOf(text)
                spanned.getSpans(at, at, ClickableSpan::class.java).single().onClick(view)
            }
        // Running the main looper lets work posted by the tap finish before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun fragments(activity: FragmentActivity): List<Fragment> {
        // Child fragment managers are walked too, each parent listed before its children.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(activity.supportFragmentManager)
    }

    inline fun <reified T : Fragment> FragmentActivity.resumed(): T? =
        fragments(this).filterIsInstance<T>().firstOrNull { it.isResumed }
}
