package app.util2

import android.app.Activity
import android.net.MailTo
import android.net.ParseException
import android.net.Uri
import app.webmail.EmailParams
import app.webmail.EmailSendTask
import app.webmail.InquiryParams
import app.webmail.UserParams
import app.webmail.Web2WebParams
import app.webmail.WebViewActivity
import java.lang.ref.WeakReference

class MailIntents {

    companion object {

        fun sendEmail(
            activity: Activity,
            userParams: UserParams,
            web2WebParams: Web2WebParams,
            sendEmailActivityClass: Class<out WebViewActivity>,
            shouldHideSystemUi: Boolean
        ) {
            // The callback holds only a weak reference, so a pending send does not keep the
            // activity alive; if the activity is gone by then, nothing starts.
            val weakActivity = WeakReference(activity)
            EmailSendTask(activity).send(EmailParams(), userParams, web2WebParams) { inquiryParams ->
                weakActivity.get()?.let {
                    val viewInquiryUrl = buildInquiryUrl(inquiryParams)
                    WebViewActivity.start(it, viewInquiryUrl, sendEmailActivityClass, shouldHideSystemUi)
                }
            }
        }

        /**
         * A malformed mailto URL gives null instead of throwing.
         */
        fun parseMailTo(url: String): MailTo? {
            return try {
                MailTo.parse(url)
            } catch (e: ParseException) {
                null
            }
        }

        fun buildInquiryUrl(inquiryParams: InquiryParams): String {
            // Each value is percent-encoded, so versionName "1.2" and versionCode 12 become
            // ver=1.2%2012. inquiryParams.id is sent twice, under "id" and "public_id".
            val builder = Uri.parse("https://support.example/inquiry").buildUpon()
                .appendQueryParameter("app", inquiryParams.appName)
                .appendQueryParameter("device", "${inquiryParams.deviceModel} ${inquiryParams.deviceBrand}")
                .appendQueryParameter("os", inquiryParams.osVersion)
                .appendQueryParameter("ver", "${inquiryParams.versionName} ${inquiryParams.versionCode}")
                .appendQueryParameter("subs", inquiryParams.isSubscribed.toString())
                .appendQueryParameter("country", inquiryParams.country.toString())
                .appendQueryParameter("id", inquiryParams.id)
                .appendQueryParameter("uid", inquiryParams.userId)
                .appendQueryParameter("public_id", inquiryParams.id)
                .appendQueryParameter("advertisingId", inquiryParams.advertisingId)

            // Extras come after the fixed keys; an extra whose key matches a fixed key adds a
            // second value rather than replacing the first.
            for (entry: Map.Entry<String, String> in inquiryParams.extras) {
                builder.appendQueryParameter(entry.key, entry.value)
            }

            return builder.build().toString()
        }
    }
}
