/*
 * Holds the header's display settings (colors as hex strings without '#', HTML-formatted texts and
 * sizes) and builds them from a JSON object. When the JSON object is null, parse returns a fixed
 * set of defaults instead. Otherwise parse reads one key per field, and the two minimum sizes come
 * from nested objects.
 */
package seltanex

import app.draratix.getStringOrNull
import org.json.JSONObject
import java.io.Serializable

/**
 * Implements Serializable, so every field must be serializable too; all are strings, ints or a
 * nullable string.
 */
data class SeltaNexHeader(
    val bgColor: String,
    val titleText: String,
    val nextButtonText: String,
    val finishButtonText: String,
    val countDownText: String,
    val finishButtonMinWidth: Int,
    val finishButtonMinHeight: Int,
    val nextButtonMinWidth: Int,
    val nextButtonMinHeight: Int,
    val nextButtonColor: String,
    val finishButtonColor: String,
    val pageIndicatorColor: String,
    val pageIndicatorSelectedColor: String,
    val minimumHeaderHeight: Int,
    val closeButtonColor: String,
    val chevronColor: String,
    val spinnerColor: String?
) : Serializable {

    /**
     * Named companion, so callers can write SeltaNexHeader.parse or SeltaNexHeader.Parser.parse.
     */
    companion object Parser {
        fun parse(headerJson: JSONObject?): SeltaNexHeader {
            // A null argument skips the run block, yields null and selects the defaults after the
            // elvis operator. A non-null object with a missing key makes org.json's getString,
            // getInt or getJSONObject throw JSONException, with no fallback to the defaults.
            return headerJson?.run {
                // Each nested size object is looked up twice, once for width and once for height.
                // spinnerColor is the only field read through getStringOrNull and the only
                // nullable property. The default countDownText keeps a %s placeholder for
                // setCountDownText to fill.
                SeltaNexHeader(
                    bgColor = getString("header_background_color"),
                    titleText = getString("title_text"),
                    nextButtonText = getString("next_button_text"),
                    finishButtonText = getString("finish_button_text"),
                    countDownText = getString("countdown_text"),
                    finishButtonMinWidth = getJSONObject("finish_button_minimum_size").getInt("width"),
                    finishButtonMinHeight = getJSONObject("finish_button_minimum_size").getInt("height"),
                    nextButtonMinWidth = getJSONObject("next_button_minimum_size").getInt("width"),
                    nextButtonMinHeight = getJSONObject("next_button_minimum_size").getInt("height"),
                    nextButtonColor = getString("next_button_color"),
                    finishButtonColor = getString("finish_button_color"),
                    pageIndicatorColor = getString("page_indicator_color"),
                    pageIndicatorSelectedColor = getString("page_indicator_color_selected"),
                    minimumHeaderHeight = getInt("minimum_header_height"),
                    closeButtonColor = getString("close_button_color"),
                    chevronColor = getString("chevron_color"),
                    spinnerColor = getStringOrNull("spinner_tint_color")
                )
            } ?: SeltaNexHeader(
                bgColor = "D9D9D9",
                titleText = "<font color='#3a3a3a'>Some websites</font>",
                nextButtonText = "<font color='#ffffff'>Next</font>",
                finishButtonText = "<font color='#ffffff'>Finish</font>",
                countDownText = "<font color='#5D5D5D'><b>%s</b></font>",
                finishButtonMinWidth = 60,
                finishButtonMinHeight = 20,
                nextButtonMinWidth = 60,
                nextButtonMinHeight = 20,
                nextButtonColor = "527FBD",
                finishButtonColor = "527FBD",
                pageIndicatorColor = "AAAAAA",
                pageIndicatorSelectedColor = "527FBD",
                minimumHeaderHeight = 55,
                closeButtonColor = "5D5D5D",
                chevronColor = "ffffff",
                spinnerColor = "737373"
            )
        }
    }
}
