/*
 * Parses an ad description in JSON into an Ad, picking a plain, web-traffic or MRAID variant from
 * its "type" field. AdParser.parse reads required fields with getString and fills optional ones
 * with defaults. It then builds a SimpleAd and, for the two special types, wraps it in a
 * SeltaNexAd or an MraidAd. Both URL fields go through MediaUrlValidator, with validateUrls passed
 * as its reportErrors flag. Parse errors are logged, sent to the CallbackDispatcher and returned
 * as a Result.Failure rather than thrown.
 */
package app.ads2

import ads.events.CallbackDispatcher
import app.footer.FooterModel
import app.draratix.ErrorType
import app.draratix.MediaUrlValidator
import app.draratix.Result
import app.draratix.getStringOrNull
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject
import seltanex.SeltaNexHeader

/**
 * The common read-only shape of every parsed ad; SimpleAd, SeltaNexAd and MraidAd values are all
 * handled through this type.
 */
interface Ad : Serializable {
    val id: String
    val title: String?
    val initiationTimeoutSeconds: Int
    val catalogFrameUrl: String
    val allowedOrientation: Orientation
    val webviewTimeout: Int
    val rewardToken: String?
    val type: String
    val showCloseButton: Boolean
    val cancellationDialog: CancellationDialog?

    object AdParser {
        // The try block is the function's value: either a Success carrying the built ad, or a
        // Failure produced by one of the catch branches.
        fun parse(
            jsonString: String,
            validateUrls: Boolean,
            clientErrorController: CallbackDispatcher,
        ): Result<Ad> = try {
            val json = JSONObject(jsonString)

            // A missing "id" or "type" makes getString throw, which fails the whole parse.
            val id = json.getString("id")
            val title = json.getStringOrNull("title")
            val description = json.getStringOrNull("description")
            val type = json.getString("type")
            // Falls back to the player page under DraraTixProperties.baseUrl.
            val catalogFrameUrl = MediaUrlValidator.getValidUrl(
                json = json,
                key = "catalog_frame_url",
                defaultUrl = DraraTixProperties.baseUrl + "/embedded_offers/player",
                reportErrors = validateUrls,
                clientErrorController = clientErrorController,
            )

            val rewardToken = json.getStringOrNull("reward_token")
            // optBoolean yields false when the key is absent.
            val showCloseButton = json.optBoolean("show_close_button")

            // If the field "offer_initiation_timeout_in_seconds" can't be found then default to 8 secs.
            val initiationTimeoutSeconds = json.optInt("offer_initiation_timeout_in_seconds", 8)

            // Matching is exact, so an absent or empty value, or any other value such as
            // "Portrait", gives Orientation.ANY.
            val allowedOrientation = json.optString("allowed_orientation", "")
                .let {
                    when (it) {
                        "portrait" -> Orientation.PORTRAIT
                        "landscape" -> Orientation.LANDSCAPE
                        else -> Orientation.ANY
                    }
                }
            val webviewTimeout = json.optInt("webview_timeout", 1200)

            // The dialog arrives as a string that holds JSON. If it is missing, empty or
            // malformed, cancellationDialog is just left null; the inner catch keeps these errors
            // from failing the ad.
            val cancellationDialogJson = json.getStringOrNull("cancellation_dialog")
            val cancellationDialogResult: Result<CancellationDialog> =
                if (cancellationDialogJson.isNullOrEmpty()) {
                    Result.Failure("String is null or empty", 0, null)
                } else {
                    try {
                        val dialogJson = JSONObject(cancellationDialogJson)
                        val messageText = dialogJson.getString("message")
                        val exitText = dialogJson.getString("exit")
                        val continueText = dialogJson.getString("continue")
                        Result.Success(CancellationDialog(messageText, exitText, continueText))
                    } catch (ex: JSONException) {
                        Result.Failure("Exception parsing cancellation dialog", 0, ex)
                    }
                }
            val cancellationDialog =
                if (cancellationDialogResult is Result.Success) cancellationDialogResult.value else null

            val userAgent = json.getStringOrNull("user_agent")
            var ad: Ad = SimpleAd(
                id, title, description, type, catalogFrameUrl, rewardToken, showCloseButton,
                initiationTimeoutSeconds, allowedOrientation, webviewTimeout, cancellationDialog,
                userAgent,
            )

            // Any other type value keeps the plain SimpleAd.
            if (type == "web_traffic") {
                val skipProscenium = json.optBoolean("skip_proscenium")
                val skipThankyouScreen = json.optBoolean("skip_thank_you_screen")
                val seltaNexHeader =
                    SeltaNexHeader.Parser.parse(json.optJSONObject("web_traffic_header"))
                val footer = FooterModel.parse(json.optJSONObject("footer"))
                // A visible footer takes the header's background colour, so both share one colour.
                if (footer.visible) {
                    footer.backgroundColor = seltaNexHeader.bgColor
                }
                ad = SeltaNexAd(
                    simpleAd = ad,
                    skipProscenium = skipProscenium,
                    skipThankyouScreen = skipThankyouScreen,
                    seltaNexHeader = seltaNexHeader,
                    footer = footer,
                )
            } else if (type == "mraid") {
                // about:blank is the default preload player URL.
                val preloadedMraidPlayerUrl = MediaUrlValidator.getValidUrl(
                    json = json,
                    key = "preload_player_url",
                    defaultUrl = "about:blank",
                    reportErrors = validateUrls,
                    clientErrorController = clientErrorController,
                )

                // This falls back to the initiation timeout, so with neither key present it is 8.
                val preloadedMraidTimeout = json.optInt(
                    "preloaded_mraid_page_ready_timeout",
                    initiationTimeoutSeconds,
                )
                ad = MraidAd(ad, preloadedMraidTimeout, preloadedMraidPlayerUrl)
            }

            Result.Success(ad)
        } catch (ex: RuntimeException) {
            // A runtime error is logged and dispatched as a JSON parsing failure with the value 2,
            // then returned as a Failure.
            DraraTixLog.e("Exception was thrown parsing Ad: ", ex)
            clientErrorController.dispatch(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                ex.message!!,
                2
            )
            Result.Failure("Runtime exception thrown while parsing ad", 0, ex)
        } catch (ex: JSONException) {
            // A JSONException gets the same handling, differing only in the failure message.
            DraraTixLog.e("Exception was thrown parsing Ad: ", ex)
            clientErrorController.dispatch(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                ex.message!!,
                2
            )
            Result.Failure("JSON Exception thrown while parsing ad", 0, ex)
        }
    }
}
