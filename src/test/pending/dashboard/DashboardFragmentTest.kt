package dashboard

import analytics.Analytics
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.component3.ComponentInjector
import app.component4.ComponentCache
import app.model.CategoryModel
import app.model.PackModel
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import content.ContentItem
import di.component.AppComponent
import di.component.Dependencies
import io.reactivex.Observable
import navigation2.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pack.ui.RensaTroModel
import talvotor.CommonTalvoTor

/** The dashboard in a plain activity: the bottom tabs switch the child fragments, the recent pack card shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardFragmentTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = View.generateViewId() })
        }
    }

    class TabFragment : BaseFragment(0)

    object PacksTab : Screen { override val fragment: Fragment get() = TabFragment() }
    object MusicTab : Screen { override val fragment: Fragment get() = TabFragment() }
    object SettingsTab : Screen { override val fragment: Fragment get() = TabFragment() }

    private val events = mutableListOf<String>()

    private fun component(recent: CategoryModel): AppComponent {
        val context = RuntimeEnvironment.getApplication()
        return AppComponent.create(object : Dependencies {
            override val talvoTor = object : CommonTalvoTor {
                override fun trackPackEvent(packModel: RensaTroModel, category: String, source: String) = Unit
            }
            override val preferences3 = object : ContentItem {
                override val title = MusicTab.screenKey
                override val description = PacksTab.screenKey
                override val image: Screen = PacksTab
                override val label = SettingsTab.screenKey
                override val action: Screen = MusicTab
                override val background: Screen = SettingsTab
            }
            override val audio = object : Analytics {
                override fun logEvent(event: String) { events += event }
                override fun logEvent(event: String, params: Map<String, String>) { events += event }
                override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) { events += event }
                override fun logEvent(event: String, timed: Boolean) { events += event }
                override fun setEnabled(enabled: Boolean) = Unit
                override fun setConsentGranted(consentGranted: Boolean) = Unit
            }
            override val billing = PremiumSettings(context)
            // Checked with a local PackCategoryRepository(recent) whose observeRecent(n) returns `recent`;
            // swap in the real repository once app/category/PackCategoryRepository compiles.
            override val scheduler = PackCategoryRepository(Observable.just(recent))
            override val permissions = CategoryInputRelay()
        })
    }

    @Test
    fun tabsSwitchAndRecentPackShows() {
        val pack = PackModel(7, 1, "rain", "Rain", "lofi", "/covers/rain.png", PackModel.LockType.UNLOCKED)
        val component = component(CategoryModel(-1, "Recent", listOf(pack)))
        ComponentInjector.initialize(RuntimeEnvironment.getApplication(), listOf(ComponentCache(AppComponent::class.java) { component }))

        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dashboard = DashboardFragment()
        activity.supportFragmentManager.beginTransaction().add(activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).id }, dashboard).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = dashboard.childFragmentManager
        assertFalse(tabs.findFragmentByTag(PacksTab.screenKey)!!.isHidden)

        dashboard.requireView().findViewById<View>(R.id.menu_my_music_id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tabs.findFragmentByTag(PacksTab.screenKey)!!.isHidden)
        assertFalse(tabs.findFragmentByTag(MusicTab.screenKey)!!.isHidden)
        assertTrue(events.contains("my_music_tab_view"))

        dashboard.requireView().findViewById<View>(R.id.menu_settings_id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tabs.findFragmentByTag(SettingsTab.screenKey)!!.isHidden)
        assertTrue(tabs.findFragmentByTag(MusicTab.screenKey)!!.isHidden)

        assertEquals(View.VISIBLE, dashboard.requireView().findViewById<View>(R.id.view_recent_pack).visibility)
        assertEquals("Rain", dashboard.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
