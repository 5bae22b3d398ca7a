// Stand-in for the Facebook SDK's release check, which the first commit's app/crash/CrashReporter
// imports as sdk.ReleaseChecker (see CrashShield.kt beside it): a release build is one where the
// SDK's debug mode is off.
package sdk

import com.facebook.FacebookSdk

object ReleaseChecker {
    @JvmStatic
    fun isReleaseBuild() = !FacebookSdk.debugEnabled
}
