/*
 * Holds the raw resource ID of the zipped patch archive.
 */
package app.patch

import pdfiles.R

object PatchResources {
    val PATCH_RES_ID: Int = R.raw.looplayers_android_pdfiles
}
