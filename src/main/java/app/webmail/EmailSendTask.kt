/*
 * Gathers device, app and user details into an EmailPayload off the main thread and hands it to a
 * callback. send stores the callback and parameters in fields before calling execute, so
 * doInBackground reads them from those fields. onPostExecute then delivers the result on the main
 * thread. As an AsyncTask, an instance can be executed only once, so each send needs a new task.
 */
package app.webmail

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import app.util2.getAdvertisingId
import app.util2.getAppName
import app.util2.getVersionCode
import app.util2.getVersionName
import java.lang.ref.WeakReference
import java.util.Locale

class EmailSendTask(context: Context) : AsyncTask<EmailParams, Void, EmailPayload>() {

    /**
     * Held weakly so a running task does not keep the Context alive. get() may return null once
     * the Context has been collected.
     */
    private val contextRef = WeakReference(context)

    /**
     * Replaced in send before execute. The no-op default only applies if execute is called without
     * send.
     */
    private var onReady: (EmailPayload) -> Unit = NoOpCallback

    private var userParams: UserParams = UserParams(isPremium = false)

    private var web2WebParams: Web2WebParams = Web2WebParams()

    fun send(
        emailParams: EmailParams,
        userParams: UserParams,
        web2WebParams: Web2WebParams,
        onReady: (EmailPayload) -> Unit,
    ) {
        this.onReady = onReady
        this.userParams = userParams
        this.web2WebParams = web2WebParams
        // Must come after the three assignments, because doInBackground reads these fields on the
        // background thread.
        execute(emailParams)
    }

    override fun doInBackground(vararg params: EmailParams): EmailPayload {
        val context = contextRef.get()
        // Only the first EmailParams is used, and send always passes exactly one.
        val emailParams = params[0]
        val address = emailParams.address
        // A null subject falls back to the app name. An empty string is kept as given.
        val subject = emailParams.subject ?: context.getAppName()
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        val androidVersion = "Android ${Build.VERSION.RELEASE}"
        val versionCode = context.getVersionCode()
        val versionName = context.getVersionName()
        val premiumStatus = userParams.isPremium
        val locale = Locale.getDefault()
        val advertisingId = context.getAdvertisingId()
        val partnerId = web2WebParams.partnerId
        val partnerKey = web2WebParams.partnerKey
        val email = userParams.extras
        return EmailPayload(
            address = address,
            subject = subject,
            manufacturer = manufacturer,
            model = model,
            androidVersion = androidVersion,
            versionCode = versionCode,
            appVersion = versionName,
            hasPremium = premiumStatus,
            locale = locale,
            advertisingId = advertisingId,
            partnerId = partnerId,
            partnerKey = partnerKey,
            email = email,
        )
    }

    override fun onPostExecute(params: EmailPayload) {
        // Runs on the main thread with the payload built in doInBackground.
        onReady(params)
    }

    private object NoOpCallback : (EmailPayload) -> Unit {
        override fun invoke(payload: EmailPayload) = Unit
    }
}
