/*
 * Keeps a weak reference to the current host activity and sends consent screens, dialogs and web
 * pages to it, running each request on the main thread. trackActivity sets the target and
 * clearActivity drops it, so callers should track an activity before making requests. Every
 * request reads the reference when it actually runs and does nothing if no activity is tracked or
 * the activity has been collected. closeConsentDialogs undoes what the other calls opened by
 * dismissing dialogs and clearing activities above the host.
 */
package app.consent2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.WebActivity
import com.dradario.gdpr.android.confirmation.BaseConfirmationActivity
import com.dradario.gdpr.android.confirmation.DataShareConfirmationActivity
import com.dradario.gdpr.android.confirmation.PrivacySettingsActivity
import com.dradario.gdpr.android.confirmation.PrivacySettingsWithContactActivity
import com.dradario.gdpr.android.dialog.ConsentDialog
import gdpr.DialogConfig
import gdpr.consent.ConsentDialog2
import java.lang.ref.WeakReference

class ConsentNavigator {

    /**
     * Created on first use, bound to the main looper through MainHandlerFactory.
     */
    private val mainHandler: Handler by lazy(MainHandlerFactory)

    /**
     * Weak, so tracking never keeps a destroyed activity alive; null means nothing is tracked.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null

    /**
     * Ignores the instance already tracked and the confirmation and web activities this class
     * starts, so the activity that launched them stays the target.
     */
    fun trackActivity(activity: FragmentActivity) {
        val isBaseConfirmationActivity = activity is BaseConfirmationActivity
        val isWebActivity = activity is WebActivity
        if (activity == activityRef?.get() || isBaseConfirmationActivity || isWebActivity) {
            return
        }

        activityRef = WeakReference(activity)
    }

    /**
     * Clears only when the caller is the tracked activity, so a late call from an older activity
     * cannot drop a newer one.
     */
    fun clearActivity(activity: FragmentActivity) {
        if (activity != activityRef?.get()) {
            return
        }
        activityRef = null
    }

    /**
     * Merges the caller's params with the dialog type and minimum age from consentResult and the
     * theme id into one DialogConfig.
     */
    fun showConsentDialog(
        params: DialogParams,
        consentResult: ConsentDialog2,
        dialogStyleId: Int
    ) = runOnMainThread {
        val dialogConfig = DialogConfig(
            customDialogParams = params.customDialogParams,
            accessMode = params.accessMode,
            dialogType = consentResult.dialogType,
            appName = params.appName,
            age = consentResult.minAge,
            themeResId = dialogStyleId,
            appLegalInfo = params.appLegalInfo
        )
        activityRef?.get()?.let {
            ConsentDialog.show(it, dialogConfig)
        }
    }

    fun openWebPage(
        title: String,
        url: String,
        screenOrientation: ScreenOrientation
    ) = runOnMainThread {
        // If no activity can handle the intent, the exception is printed instead of crashing the
        // caller.
        try {
            activityRef?.get()?.let {
                it.startActivity(WebActivity.createIntent(it, title, url, screenOrientation))
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openPrivacySettings(
        withContact: Boolean,
        privacyRequestCode: Int,
        screenOrientation: ScreenOrientation
    ) = runOnMainThread {
        activityRef?.get()?.let {
            // withContact picks one of two settings screens; both get the same request code and
            // orientation.
            if (withContact) {
                PrivacySettingsWithContactActivity.start(
                    it,
                    privacyRequestCode,
                    screenOrientation
                )
            } else {
                PrivacySettingsActivity.start(it, privacyRequestCode, screenOrientation)
            }
        }
    }

    fun openDataShareConfirmation(
        dataShareRequestCode: Int,
        screenOrientation: ScreenOrientation
    ) = runOnMainThread {
        activityRef?.get()?.let {
            DataShareConfirmationActivity.start(it, dataShareRequestCode, screenOrientation)
        }
    }

    /**
     * Dismissing with state loss allowed still works after the activity has saved its state;
     * relaunching its own class with CLEAR_TOP then finishes activities stacked above it and marks
     * the intent with the extra.
     */
    fun closeConsentDialogs() = runOnMainThread {
        activityRef?.get()?.run {
            this.supportFragmentManager?.fragments?.filterIsInstance<ConsentDialog>()?.forEach {
                (it as? DialogFragment)?.dismissAllowingStateLoss()
            }
        }

        activityRef?.get()?.run {
            val intent = Intent(this, this.javaClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("extra_closed_from_consent", true)
            }
            startActivity(intent)
        }
    }

    /**
     * On the main thread the action runs at once; elsewhere it is posted and this returns first,
     * so the activity used is whichever is tracked when the post runs.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            mainHandler.post(MainThreadRunnable(action))
        } else {
            action()
        }
    }

}

private object MainHandlerFactory : Function0<Handler> {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
