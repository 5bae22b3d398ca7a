/*
 * Launches the real RootActivity under Robolectric with consent and onboarding already stored,
 * then checks the Packs tab by reading the visible view tree rather than by asking fragments for
 * their state. Each test begins at startOnboarded, which blocks until the "Hip Hop" row has
 * rendered. The helpers views, texts and withId all walk the same depth-first, visible-only order,
 * so the list and index assertions depend on that order. The preview test stubs MediaPlayer's
 * media info and moves the main looper's clock; the recent-pack test writes through the app
 * component's repository and observes its category relay.
 */
package packs

import host.awaitGlideLoads
import host.settleUntil
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.packs.details.ui.RenreFenFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * From the app's start with onboarding done, the Packs tab lists the
 * catalogue's categories with their packs and "view all" opens a category's grid; a row's play
 * control previews the pack; an opened pack shows on the dashboard's recent-pack card and in the
 * Packs tab's recent row.
 */
@RunWith(RobolectricTestRunner::class)
class PacksTabTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: RootActivity

    @Before
    fun startOnboarded() {
        // Both settings are stored before buildActivity, and blockingAwait makes the onboarding
        // write finish first, so the launch starts as an onboarded user.
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // The catalogue rows appear asynchronously, so setup polls until the "Hip Hop" row text
        // shows.
        settleUntil("packs tab rows") { texts().contains("Hip Hop") }
    }


    /**
     * Pre-order depth-first walk: a view that is not VISIBLE (INVISIBLE or GONE) is dropped
     * together with its whole subtree, so hidden rows never reach the text or id lookups.
     */
    private fun views(view: View = activity.window.decorView): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Texts come in tree order, which lets later checks compare exact lists and prefixes such as
     * take(3).
     */
    private fun texts() = views().mapNotNull { (it as? TextView)?.text?.toString() }

    private fun withId(id: Int) = views().filter { it.id == id }

    @Test
    fun theCategoryRowsShowTheirPacksAndViewAllOpensTheCategoryGrid() {
        assertTrue(texts().containsAll(listOf("Recommended", "Hip Hop", "Breaking Bad", "Gold", "Bad Boy")))
        // The PRO mark shows on the locked packs only: Gold in both rows, Bad Boy in Hip Hop.
        assertEquals(3, texts().count { it == "PRO" })

        // Index 1 is the second visible "view all" button in tree order; the grid checks below
        // expect it to open Hip Hop.
        withId(R.id.btn_view_all)[1].performClick()
        settleUntil("Hip Hop grid") { views().any { it.id == R.id.rv_packs } }
        // The grid sits two child fragment managers below the activity's first fragment; single
        // fails if no RenreFenFragment or more than one is found.
        val grid = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.single { it is RenreFenFragment }
        assertTrue(grid.isVisible)
        // dropLastWhile cuts every text after the last "PRO", so the comparison ends at the grid's
        // last locked pack.
        assertEquals(listOf("Hip Hop", "Breaking Bad", "Hip Hop", "Gold", "Trap", "PRO", "Bad Boy", "Hip Hop", "PRO"),
            texts().dropLastWhile { it != "PRO" })
    }

    @Test
    fun thePlayControlPreviewsThePackUntilTappedAgainOrEnded() {
        // Every media source reports a 2000 ms duration, so a preview ends on its own after 2
        // seconds of looper time.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // The preview icon's selected state stands in for "playing"; first() is the first row's
        // icon.
        fun equalizers() = withId(R.id.iv_preview).map { it.isSelected }
        fun playControl() = withId(R.id.iv_preview_container).first()

        playControl().performClick()
        settleUntil("preview playing") { equalizers().first() }
        playControl().performClick()
        settleUntil("preview stopped") { equalizers().none { it } }

        playControl().performClick()
        settleUntil("preview playing again") { equalizers().first() }
        // Advancing 2500 ms passes the 2000 ms duration, so playback completes without a second
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        settleUntil("preview ended") { equalizers().none { it } }
    }

    @Test
    fun anOpenedPackShowsOnTheRecentCardAndRowAndTheCardReopensIt() {
        val component = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        val sparkleEyes = component.createPurchaseState().selectPackByName("sparkleeyes").blockingGet()
        // What the composition screen records when it opens a pack.
        component.packRepository().recordRecentPack(sparkleEyes.id).blockingAwait()

        settleUntil("recent card") { withId(R.id.view_recent_pack).isNotEmpty() }
        val card = withId(R.id.view_recent_pack).single() as ViewGroup
        awaitGlideLoads(listOf(card))
        assertEquals("Sparkle Eyes", card.findViewById<TextView>(R.id.tv_title).text.toString())
        assertNotNull(card.findViewById<ImageView>(R.id.iv_cover).drawable)
        assertEquals(listOf("Recent", "View all", "Sparkle Eyes"), texts().take(3))

        // Subscribing before the click captures the emission the tap causes; single() also
        // requires exactly one.
        val reopened = component.categoryInputRelay().observeCategories().test()
        card.performClick()
        assertEquals(sparkleEyes.id, reopened.values().single().pack.id)
    }
}
