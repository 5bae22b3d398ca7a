/*
 * Handles the exit dialog's callbacks: each one logs an analytics event tagged with the current
 * AppModel, and the yes, banner and more-apps paths then close the dialog and finish the activity.
 * The activity is held weakly, so actions that need it return early once it is gone.
 * attachActivity must run before any callback reads the lateinit activityRef; ExitDialogUtils.show
 * does this first.
 */
package app.exitdialog

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.bratazo.LanviTecResolver
import app.bratazo.PromoPlacement
import com.dradario.promo.lanvitec.LanviTecApp
import java.lang.ref.WeakReference

abstract class ExitDialogPresenter(
        private val analyst: Analytics?,
        private val lanviTec: LanviTecResolver
) : ExitDialogListener {

    lateinit var activityRef: WeakReference<Activity>

    private var appModel: AppModel? = null
    var store: StoreType = StoreType.GOOGLE_PLAY

    override fun onExitShown() {
        trackEvent("exit_impression")
    }

    override fun onExitNo() {
        trackEvent("exit_no")
    }

    override fun onExitYes() {
        trackEvent("exit_yes")
        dismissDialog()
        finishActivity()
    }

    override fun onExitBannerClick() {
        trackEvent("exit_banner_click")
        openLanviTec()
    }

    override fun onExitMoreAppsClick() {
        trackEvent("exit_moreapps_click")
        openMoreApps()
    }

    open fun finishActivity() {
        val activity = activityRef.get() ?: return
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    abstract fun dismissDialog()

    /**
     * With no AppModel set nothing is promoted, but the dialog is still dismissed and the activity
     * finished; the promo URL uses the running app's utm as source and the target's package as id.
     */
    fun openLanviTec() {
        val activity = activityRef.get() ?: return
        val current = ExitDialogUtils.findAppByPackage(activity.packageName)
        appModel?.let {
            lanviTec.promote(
                    LanviTecApp.getOrCustom(activity.packageName),
                    LanviTecApp.requireByPackageName(it.packageName),
                    PromoPlacement.PopupsPlacement(store.buildAppUrl(current, it))
            )
        }

        dismissDialog()
        finishActivity()
    }

    fun openMoreApps() {
        val activity = activityRef.get() ?: return
        openUrl(activity, store.developerUrl)

        dismissDialog()
        finishActivity()
    }

    fun openUrl(activity: Activity, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        // Starts the intent only when some activity can handle it; otherwise nothing happens.
        val resolvedActivity = intent.resolveActivity(activity.packageManager)
        if (resolvedActivity != null) activity.startActivity(intent)
    }

    fun attachActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setAppModel(appModel: AppModel?) {
        this.appModel = appModel
    }

    fun trackEvent(event: String) {
        // Logs the enum constant name, such as PIANO, not appName; with no model set, app_name is
        // an empty string.
        analyst?.logEvent(event, mapOf("app_name" to (appModel?.name ?: "")))
    }

}
