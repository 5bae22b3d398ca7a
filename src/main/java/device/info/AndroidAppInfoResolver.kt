/*
 * Answers app version and app age questions from the package manager and two persisted holders.
 * recordVersionName and recordAppStart write only while their holder is empty, so the first
 * recorded version and start time survive later launches and upgrades. The getters fall back to
 * live values when nothing has been recorded.
 */
package device.info

import android.content.Context
import android.content.pm.PackageInfo
import storage.limits.ValueHolder
import java.util.concurrent.TimeUnit

class AndroidAppInfoResolver(
    private val context: Context,
    private val initialVersionNameHolder: ValueHolder<String>,
    private val appResetTimeHolder: ValueHolder<Long>
) : AppInfoResolver {

    override fun recordVersionName() {
        if (initialVersionNameHolder.value == null) {
            initialVersionNameHolder.value = getCurrentVersionName()
        }
    }

    override fun recordAppStart() {
        if (appResetTimeHolder.value == null) {
            appResetTimeHolder.value = System.currentTimeMillis()
        }
    }

    override fun getVersionCode(): Int {
        return getPackageInfo().versionCode
    }

    override fun getDaysSinceReset(): Int {
        val elapsedMillis = System.currentTimeMillis() - getAppResetTimeMillis()
        // toDays truncates, so 36 hours elapsed gives 1; with no recorded start, the fallback to
        // the current time gives 0.
        return TimeUnit.MILLISECONDS.toDays(elapsedMillis).toInt()
    }

    override fun getVersionName(): String {
        return initialVersionNameHolder.value ?: getCurrentVersionName()
    }

    override fun getCurrentVersionName(): String {
        return getPackageInfo().versionName
    }

    private fun getAppResetTimeMillis(): Long {
        return appResetTimeHolder.value ?: System.currentTimeMillis()
    }

    private fun getPackageInfo(): PackageInfo {
        return context.packageManager.getPackageInfo(getAppPackageName(), 0)
    }

    private fun getAppPackageName(): String {
        return context.packageName
    }
}
