/*
 * Holds the footer's text, background colour, minimum height and up to two icons, and parses them
 * from a JSON object. parse reads only the first two entries of the "images" array, each of which
 * must wrap its data under an "image" key, into FooterIcon values. A null object yields the shared
 * EMPTY instance instead.
 */
package app.footer

import app.draratix.getStringOrNull
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FooterModel constructor(val text: String? = null, var backgroundColor: String? = null, val minHeight: Int = 0, val icon1: FooterIcon? = null,
                              val icon2: FooterIcon? = null, val visible: Boolean = false) : Serializable {
    companion object {
        /**
         * Returned for null input; it is built with visible = true, while every model from parse
         * keeps the default false.
         */
        val EMPTY: FooterModel = FooterModel(visible = true)
        /**
         * Throws when "images" is not an array or an icon lacks "portrait_url"; an entry that is
         * not a JSON object fails the cast instead.
         */
        @Throws(JSONException::class)
        fun parse(`object`: JSONObject?): FooterModel {
            var iconData: FooterIcon? = null
            var iconData2: FooterIcon? = null
            if (`object` != null) {
                if (`object`.has("images")) {
                    val images: JSONArray = `object`.getJSONArray("images")
                    if (images.length() > 0) {
                        val image1Object: JSONObject = images.get(0) as JSONObject
                        val image1: JSONObject? = image1Object.optJSONObject("image")
                        if (image1 != null) {
                            val image1Url: String = image1.getString("portrait_url")
                            // A missing or non-numeric height or width falls back to 15.
                            val height: Int = image1.optInt("height", 15)
                            val width: Int = image1.optInt("width", 15)
                            val link: String? = image1.getStringOrNull("link")
                            iconData = FooterIcon(image1Url, height, width, link)
                        }
                    }
                    // Entries past the second are ignored, and a one-entry array leaves icon2
                    // null.
                    if (images.length() > 1) {
                        val image2Object: JSONObject = images.get(1) as JSONObject
                        val image2: JSONObject? = image2Object.optJSONObject("image")
                        if (image2 != null) {
                            val image2Url: String = image2.getString("portrait_url")
                            val height: Int = image2.optInt("height", 15)
                            val width: Int = image2.optInt("width", 15)
                            val link: String? = image2.getStringOrNull("link")
                            iconData2 = FooterIcon(image2Url, height, width, link)
                        }
                    }
                }
                // optString gives an empty string rather than null for a missing text or colour,
                // so a parsed model carries non-null values here. min_height falls back to 51.
                return FooterModel(`object`.optString("text"), `object`.optString("background_color"), `object`.optInt("min_height", 51), iconData, iconData2)
            }
            return EMPTY
        }
    }
}
