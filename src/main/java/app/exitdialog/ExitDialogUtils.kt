/*
 * Picks which app to advertise when the user leaves, builds the exit AlertDialog for it and routes
 * its clicks to an ExitDialogListener. show is the entry point: it resolves a model from remote
 * config, wires up the presenter, then calls showDialog. resolveAppModel writes the config texts
 * into the shared AppModel entry, and showDialog then reads them.
 */
package app.exitdialog

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.dradario.exitdialog.ExitDialogFeature
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object ExitDialogUtils {

    /**
     * Case-insensitive match on packageName; null or unknown input gives null.
     */
    fun findAppByPackage(pkgName: String?): AppModel? {
        return AppModel.values().firstOrNull { it.packageName.equals(pkgName, ignoreCase = true) }
    }

    /**
     * Declared inside the object, so it is callable only within ExitDialogUtils or where the
     * object is the receiver; a missing package surfaces as NameNotFoundException.
     */
    fun ExitDialogFeature.ExitAppItem.isInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(appId ?: "", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun showDialog(context: Context, appModel: AppModel,
                   listener: ExitDialogListener, dialogTheme: Int) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null)
        Glide.with(context)
            .applyDefaultRequestOptions(RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.ALL))
            .load(appModel.headerUrl ?: appModel.drawableRes)
            .into(dialogView.findViewById<ImageView>(R.id.exitDialogImageView))

        val positiveText = appModel.positiveText ?: context.getText(R.string.dialog_close_app_yes)
        val negativeText = appModel.negativeText ?: context.getText(R.string.dialog_close_app_no)
        val neutralText = appModel.neutralText ?: context.getText(R.string.dialog_close_app_more)
        val dialog = AlertDialog.Builder(context, dialogTheme)
            .setView(dialogView)
            .setMessage(appModel.description)
            .setPositiveButton(positiveText) { _, _ ->
                listener.onExitYes()
            }
            .setNegativeButton(negativeText) { _, _ ->
                listener.onExitNo()
            }
            .setNeutralButton(neutralText) { _, _ ->
                listener.onExitMoreAppsClick()
            }
            .show()

        // Tapping the banner cancels the dialog instead of pressing a button, so onExitNo does not
        // fire for it.
        dialogView.findViewById<ImageView>(R.id.exitDialogImageView).apply {
            setOnClickListener {
                dialog.cancel()
                listener.onExitBannerClick()
            }
        }

        listener.onExitShown()
    }

    fun show(
            activity: Activity, defaultModel: AppModel,
            configFeature: ExitDialogFeature?, presenter: ExitDialogPresenter, dialogTheme: Int
    ) {
        val appModel = resolveAppModel(configFeature, activity) ?: defaultModel
        presenter.apply {
            // The activity and model must be set before showDialog, because onExitShown logs the
            // model name at once and later clicks need activityRef.
            attachActivity(activity)
            setAppModel(appModel)
        }
        showDialog(activity, appModel, presenter, dialogTheme)
    }

    /**
     * Example: exitApps [guitar installed, tuner not installed, piano] gives TUNER; [guitar
     * installed, unknown package not installed, tuner] gives null because the unknown entry ends
     * the scan, and show then uses defaultModel.
     */
    fun resolveAppModel(feature: ExitDialogFeature?, context: Context): AppModel? {
        feature?.exitApps?.forEach { item ->
            // Installed apps are skipped; the first one that is not installed decides the result
            if (!item.isInstalled(context)) {
                findAppByPackage(item.appId)?.let { appModel ->
                    item.appName?.let { name -> appModel.appName = name }

                    // All five fields are overwritten even when the config value is null, which
                    // clears earlier values so showDialog uses its resource defaults.
                    appModel.apply {
                        description = feature.description
                        headerUrl = feature.headerUrl
                        positiveText = feature.positiveText
                        negativeText = feature.negativeText
                        neutralText = feature.neutralText
                    }

                    return appModel
                }
                return null
            }
        }
        return null
    }

}
