/*
 * Helpers for a support inquiry flow. sendEmail runs an email send task, and when the task hands
 * back the inquiry payload it opens a web view activity at an inquiry URL built from that payload.
 * parseMailTo turns a mailto string into a MailTo, or null if it cannot be parsed. buildInquiryUrl
 * encodes the payload fields as query parameters.
 */
package app.util2

import android.app.Activity
import android.net.MailTo
import android.net.ParseException
import android.net.Uri
import app.webmail.EmailParams
import app.webmail.EmailSendTask
import app.webmail.EmailPayload as InquiryParams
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
            // The activity is held weakly for the callback, so if it has been collected before the
            // task finishes, no page opens.
            val weakActivity = WeakReference(activity)
            EmailSendTask(activity).send(EmailParams(), userParams, web2WebParams) { inquiryParams ->
                weakActivity.get()?.let {
                    val viewInquiryUrl = buildInquiryUrl(inquiryParams)
                    WebViewActivity.start(it, viewInquiryUrl, sendEmailActivityClass, shouldHideSystemUi)
                }
            }
        }

        fun parseMailTo(url: String): MailTo? {
            return try {
                MailTo.parse(url)
            } catch (e: ParseException) {
                // A malformed mailto string gives null rather than an exception.
                null
            }
        }

        fun buildInquiryUrl(inquiryParams: InquiryParams): String {
            val builder = Uri.parse("https://support.example/inquiry").buildUpon()
                .appendQueryParameter("app", inquiryParams.subject)
                .appendQueryParameter("device", "${inquiryParams.model} ${inquiryParams.manufacturer}")
                .appendQueryParameter("os", inquiryParams.androidVersion)
                .appendQueryParameter("ver", "${inquiryParams.appVersion} ${inquiryParams.versionCode}")
                .appendQueryParameter("subs", inquiryParams.hasPremium.toString())
                .appendQueryParameter("country", inquiryParams.locale.country)
                .appendQueryParameter("id", inquiryParams.partnerId)
                .appendQueryParameter("uid", inquiryParams.partnerKey)
                .appendQueryParameter("public_id", inquiryParams.partnerId)
                .appendQueryParameter("advertisingId", inquiryParams.advertisingId)

            // Each entry in the payload's email map becomes an extra query parameter after the
            // fixed ones; keys and values are encoded, and a repeated key is appended rather than
            // replaced.
            for (entry: Map.Entry<String, String> in inquiryParams.email) {
                builder.appendQueryParameter(entry.key, entry.value)
            }

            return builder.build().toString()
        }
    }
}
