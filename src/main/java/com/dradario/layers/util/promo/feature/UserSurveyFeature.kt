/*
 * Describes a user survey prompt under the key "user_survey_feature": an enabled flag, three
 * counters, and the texts and URL to show. All of these are off or empty until assigned.
 */
package com.dradario.layers.util.promo.feature

import features.Feature
import promo.annotations.FieldAlias

class UserSurveyFeature : Feature {

    override val key: String = KEY

    companion object {
        private const val DEFAULT_ENABLED = false

        const val KEY = "user_survey_feature"
    }

    @FieldAlias("enabled")
    var isEnabled: Boolean = DEFAULT_ENABLED
    /**
     * The three counts default to zero and the texts to empty strings, so an unassigned instance
     * carries no counts or content.
     */
    @FieldAlias("packs_session_number")
    var packsSession: Int = 0
    @FieldAlias("save_record_number")
    var saveNumber: Int = 0
    @FieldAlias("share_record_number")
    var shareNumber: Int = 0
    @FieldAlias("header_text")
    var headerText: String = ""
    @FieldAlias("description_text")
    var descriptionText: String = ""
    @FieldAlias("button_text")
    var buttonText: String = ""
    @FieldAlias("url")
    var url: String = ""

}
