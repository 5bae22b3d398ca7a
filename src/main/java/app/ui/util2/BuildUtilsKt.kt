/*
 * True when the device runs API level 24 (Nougat) or later.
 */
package app.ui.util2

import android.os.Build

val isNougatOrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
