/*
 * Holds the exit dialog settings registered under the key exit_dialog. Each property is mapped
 * through FieldAlias to a snake_case name, and the app list is exposed through exitApps.
 */
package com.dradario.exitdialog

import features.Feature
import promo.annotations.FieldAlias
import promo.annotations.IncludedField

class ExitDialogFeature : Feature {

    companion object {
        const val KEY = "exit_dialog"
    }

    override val key: String
        get() = KEY

    @FieldAlias("header_url")
    @IncludedField
    var headerUrl: String? = null

    @FieldAlias("description")
    @IncludedField
    var description: String? = null

    @FieldAlias("positive_text")
    @IncludedField
    var positiveText: String? = null

    @FieldAlias("negative_text")
    @IncludedField
    var negativeText: String? = null

    @FieldAlias("neutral_text")
    @IncludedField
    var neutralText: String? = null

    @FieldAlias("apps")
    private var apps: Array<ExitAppItem>? = null

    /**
     * Reads and writes the private apps field directly, so callers get the same array reference
     * that is stored.
     */
    var exitApps: Array<ExitAppItem>?
        get() = apps
        set(value) {
            apps = value
        }

    /**
     * Aliases sit on the backing fields, and every parameter defaults to null, so an item can be
     * built with no arguments.
     */
    data class ExitAppItem(
        @field:FieldAlias("app_name") var appName: String? = null,
        @field:FieldAlias("app_id") var appId: String? = null
    )
}
